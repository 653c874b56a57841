<html><body><h3>DalriVex 1.8.1</h3><p>The version this update stand-in serves to 001.</p></body></html>
