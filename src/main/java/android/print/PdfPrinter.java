/*
 * Lays out a print adapter's document with fixed print attributes, then writes every page into a
 * file in the given directory. The chain runs through callbacks: when layout finishes, the file is
 * opened, the write starts, and the write callback closes the descriptor. No result is handed back
 * to the caller of print. If the file cannot be opened, the write never starts and the stack trace
 * is the only trace of it.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * The app's PDF print helper: lays out a print adapter's document with the given attributes and writes it
 * into a file. It stands in package android.print to reach the layout and write callbacks, which the SDK hides.
 */
public class PdfPrinter {
    private final PrintAttributes printAttributes;

    public PdfPrinter(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter printAdapter, final File dir, final String fileName) {
        // Null old attributes, cancellation signal and extras are passed, so the adapter sees this
        // as a first layout that nothing can cancel.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // The file is opened only once layout is done. Null means openOutput already
                // logged the failure, and nothing is written.
                final ParcelFileDescriptor output = openOutput(dir, fileName);
                if (output == null) {
                    return;
                }
                // ALL_PAGES asks for the whole document. The new CancellationSignal is never
                // cancelled here.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                try {
                                    // This is the only place the descriptor is closed, so every
                                    // write outcome must reach it.
                                    output.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                // Failure and cancellation reuse the close path, so the descriptor
                                // is released whatever the adapter reports.
                                onWriteFinished(null);
                            }

                            @Override
                            public void onWriteCancelled() {
                                onWriteFinished(null);
                            }
                        });
            }
        }, null);
    }

    private static ParcelFileDescriptor openOutput(File dir, String fileName) {
        // The result of mkdirs is ignored. If the directory still does not exist, the open below
        // throws and null is returned.
        dir.mkdirs();
        try {
            // CREATE makes a missing file and TRUNCATE empties an existing one, so a shorter
            // document leaves none of the old bytes behind.
            return ParcelFileDescriptor.open(new File(dir, fileName),
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
