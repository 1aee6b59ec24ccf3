package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zallerex.takeawayordersmanagement.R;

/**
 * Shows the help picture of an order step.
 */
public class HelpDialogFragment extends DialogFragment {

    public int imageResId;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(imageResId);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.aiuto)
                .setView(imageView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
