/*
 * Stand-in for ShareSDK's one-key share, which no registry reachable here serves.
 * show() hands what was set to Android's own share sheet; nothing goes over the network.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String text;
    private String imageUrl;
    private String url;

    /** No sign-in service here, so there is no SSO to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Android's share sheet has no place for the title's link, the comment or the site. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        for (String part : new String[] {text, imageUrl, url}) {
            if (part != null) {
                body.append(body.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(Intent.createChooser(send, title));
    }
}
