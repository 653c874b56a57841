<html><body><h3>DalriVex 2.0.3</h3><p>The version this update stand-in serves.</p></body></html>
