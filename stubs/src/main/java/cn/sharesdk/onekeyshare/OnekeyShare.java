// Stands in for ShareSDK's OnekeyShare: hands the share to the system share sheet, as no platform client is here.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String platform;
    private String title;
    private String text;
    private String url;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (text != null) body.append(text);
        if (url != null) body.append(body.length() > 0 ? "\n" : "").append(url);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        // A set platform only titles the chooser here; ShareSDK's OnekeyShare with a platform set
        // shares straight to it.
        Intent chooser = Intent.createChooser(send, platform != null ? platform : title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
