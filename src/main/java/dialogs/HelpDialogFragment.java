/*
 * Reuses the image dialog with a title from resources and a drawable resource in place of a
 * bitmap.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zallerex.takeawayordersmanagement.R;

/**
 * Shows the help picture of an order step.
 */
public class HelpDialogFragment extends DetailsDialogFragment {

    public int imageResId;

    @Override
    protected void showImage(ImageView imageView) {
        imageView.setImageResource(imageResId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set before super builds the dialog, because the builder reads title there; any title a
        // caller set is overwritten.
        title = getString(R.string.aiuto);
        return super.onCreateDialog(savedInstanceState);
    }
}
