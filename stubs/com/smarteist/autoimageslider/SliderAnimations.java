// Working replacement for the auto image slider control, which no registry here serves.
package com.smarteist.autoimageslider;

/** Every animation is a plain slide here. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
