package dialogs;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;

/**
 * Edits the notes of a drink line; OK hands the text to the new-order screen.
 */
public class NoteDrinkDialogFragment extends NoteCourseDialogFragment {

    @Override
    protected void onNotesEntered(NuovaOrdinazioneActivity activity, String text) {
        activity.setDrinkNotes(lineId, text, anchorView);
    }
}
