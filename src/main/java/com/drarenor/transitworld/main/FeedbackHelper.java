package com.drarenor.transitworld.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drarenor.transitworld.singapore.R;

/**
 * Hands a feedback message to the device's mail app, addressed to the feedback address.
 */
class FeedbackHelper {

    static void sendFeedback(Context context, String message) {
        // SENDTO with a mailto: URI offers only mail apps. The subject is the feedback string and
        // the body is the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.feedback_address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        AppUtils.startActivitySafely(context, intent);
    }
}
