/*
 * Mirrors a bound "progress" property onto a progress bar and ignores every other property change.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

final class ProgressBarListener implements PropertyChangeListener {

    private JProgressBar progressBar = null;


    ProgressBarListener( DatabaseMaintenanceListener parent, JProgressBar progressBar ) {
        this.progressBar = progressBar;
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        if ( "progress".equals( evt.getPropertyName() )  ) {
            // The new value is unboxed from Integer; a value of another type would throw
            // ClassCastException.
            progressBar.setValue( (Integer) evt.getNewValue() );
        }
    }
}
