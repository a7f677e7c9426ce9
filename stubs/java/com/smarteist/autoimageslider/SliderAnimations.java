// Stand-in for com.smarteist.autoimageslider.SliderAnimations: the page change animation of a
// SliderView (SIMPLETRANSFORMATION: the next page slides in from the end side).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
