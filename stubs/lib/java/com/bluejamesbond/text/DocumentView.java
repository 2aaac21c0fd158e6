// Stand-in for the justified-text document view library, which no registry here serves: a text view
// that shows the document with its lines justified.
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DocumentView extends AppCompatTextView {

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Below Android Q text stays unjustified here, unlike the library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
