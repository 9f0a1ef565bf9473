/*
 * Dialog button handler that empties the comment editor and the comment and original text views,
 * hides the comment panel, then runs the delete button's click handler as if it had been tapped.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.DialogInterface;

final class ResetFieldsListener implements DialogInterface.OnClickListener {
    final FloatOptionsPanel owner;

    ResetFieldsListener(FloatOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.commentEdit.setText("");
        owner.commentText.setText("");
        owner.originalCommentText.setText("");
        owner.showCommentPanel(false, false, false);
        owner.deleteButton.callOnClick();
    }
}
