// Stand-in for com.repsly.library.timelineview.LineType: which part of the timeline line a row
// draws (BEGIN: marker down, NORMAL: through, END: up to the marker, ONLYONE: marker only).
package com.repsly.library.timelineview;

public enum LineType {
    BEGIN, NORMAL, END, ONLYONE
}
