/*
 * Alert dialog with a text field for a place name. The Search button starts a GeoCoderTask with
 * the typed text and this dialog, while Close does no work of its own and the dialog simply
 * dismisses. The geocoder task takes its activity from this dialog's owner, so setOwnerActivity
 * must be called before Search is used.
 */
package org.renverio.android.tabelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.renverio.android.tabelog2.R;

/**
 * Dialog for place name search
 * 
 */
public class PlaceSearchDialog extends AlertDialog implements DialogInterface.OnClickListener {
    
    private String tag = TabelogActivity.tag;
    private Context context;
    private EditText placeEdit;
    /**
     * Holds only the latest task; each search creates a new one because a task can run only once.
     */
    private GeoCoderTask task;

    /**
     * Constructor
     * @param context Activity
     */
    public PlaceSearchDialog(Context context) {
        super(context);
        this.context = context;
        setTitle(context.getString(R.string.search_place));

        // Inflate
        View layout = LayoutInflater.from(context).inflate(R.layout.place, null);
        // Set dialog layout
        setView(layout);
    
        // Buttons
        setButton(BUTTON_POSITIVE, context.getString(R.string.search), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.close), this);
    
        // Set EditText
        placeEdit = (EditText)layout.findViewById(R.id.place_edit);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case BUTTON_POSITIVE:
            String place;
            Log.d(tag, "place search: " + placeEdit.getText());
            place = placeEdit.getText().toString();
            // Check empty
            if (!place.equals("")) {
                this.task = new GeoCoderTask(this, place);
                this.task.execute();
            }
            break;
        default:
            break;
        }
    }

}
