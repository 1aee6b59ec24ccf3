/*
 * Shows an edit box prefilled with notes and, on OK, passes its text through onNotesEntered. By
 * default that sets the notes of course line lineId; NoteDrinkDialogFragment overrides it to set a
 * drink line's notes instead. Cancel leaves the notes as they were.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;
import com.zallerex.takeawayordersmanagement.R;

/**
 * Edits the notes of a course line; OK hands the text to the new-order screen.
 */
public class NoteCourseDialogFragment extends DialogFragment {

    public String notes;
    public String lineId;
    public View anchorView;

    /**
     * Hook that decides which line kind receives the text; subclasses override only this.
     */
    protected void onNotesEntered(NuovaOrdinazioneActivity activity, String text) {
        activity.setCourseNotes(lineId, text, anchorView);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText edtNotes = new EditText(requireContext());
        edtNotes.setText(notes);
        // The host activity is cast only when OK is pressed, so the dialog must be shown from a
        // NuovaOrdinazioneActivity; the text is read at that moment too, not when the dialog
        // opens.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.note)
                .setView(edtNotes)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        onNotesEntered((NuovaOrdinazioneActivity) requireActivity(), edtNotes.getText().toString()))
                .setNegativeButton(R.string.annulla, null)
                .create();
    }
}
