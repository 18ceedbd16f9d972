/*
 * Clipboard helpers. Copy writes plain text through ClipboardManager, and Plaster reads it back as
 * a trimmed string, returning "" when the clipboard holds no text.
 */
package net.nordetec.tule.util;

import android.content.ClipboardManager;
import android.content.Context;

public class CopyPlaster {

    // 复制文本到剪贴板
    public static void Copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    // 读取剪贴板中的文本
    public String Plaster(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        if (text == null) {
            return "";
        }
        String plasterString = text.toString().trim();
        return plasterString;
    }
}
