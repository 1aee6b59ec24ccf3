/*
 * Builds an alert dialog whose only view is an ImageView filled by showImage and whose title is
 * the public title field, so callers set title and image before the dialog is created. Subclasses
 * change what the picture shows by overriding showImage.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zallerex.takeawayordersmanagement.R;

/**
 * Shows a menu item's image under its title.
 */
public class DetailsDialogFragment extends DialogFragment {

    public String title;
    public Bitmap image;

    /**
     * Called once while the dialog is built; this version shows the bitmap held in image.
     */
    protected void showImage(ImageView imageView) {
        imageView.setImageBitmap(image);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(requireContext());
        // Lets the view resize its bounds to keep the picture's aspect ratio.
        imageView.setAdjustViewBounds(true);
        showImage(imageView);
        // OK has no listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(imageView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
