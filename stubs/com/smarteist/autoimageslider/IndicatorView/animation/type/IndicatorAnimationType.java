// Working replacement for the auto image slider control, which no registry here serves.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Every indicator is a row of plain dots here. */
public enum IndicatorAnimationType {
    WORM
}
