/*
 * Stand-in for the maker's feedback client (com.daldato.feedback.sender), which can't be had here:
 * instead of sending, it appends each entry to the app's private file FILE as one line,
 * "package<TAB>text".
 */
package com.daldato.feedback.sender;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FeedbackSender {
    public static final String FILE = "feedback.txt";

    public static synchronized void send(Context context, String packageName, String title,
            String content, String contact) throws IOException {
        Writer writer = new OutputStreamWriter(context.openFileOutput(FILE, Context.MODE_APPEND), "UTF-8");
        try {
            writer.write(packageName + "\t" + content + "\n");
        } finally {
            writer.close();
        }
    }
}
