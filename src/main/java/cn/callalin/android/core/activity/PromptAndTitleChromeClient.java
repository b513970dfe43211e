/*
 * Chrome client that lets page JavaScript close the activity through a prompt whose default value
 * has the path /close, and pushes page titles into the owner's title bar; every other prompt goes
 * to ProtocolWebChromeClient.
 */
package cn.callalin.android.core.activity;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.callalin.android.core.protocol.client.ProtocolWebChromeClient;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.StringUtils;

class PromptAndTitleChromeClient extends ProtocolWebChromeClient {
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (StringUtils.isNotEmpty(defaultValue) && "/close".equals(Uri.parse(defaultValue).getPath())) {
            // The prompt is answered with an empty string before finishing so the JavaScript call
            // returns.
            result.confirm("");
            owner.finish();
            return true;
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    public void onReceivedTitle(WebView view, String title) {
        // By precedence this reads: empty pageName, or fillTitleIfHave with a non-empty title;
        // with no pageName even an empty title is applied.
        if (StringUtils.isEmpty(owner.pageName) || owner.fillTitleIfHave && StringUtils.isNotEmpty(title))
            owner.updateTitle(title);
    }

    final HTML5WebView2 owner;

    PromptAndTitleChromeClient(HTML5WebView2 owner, ProtocolRequest protocolRequest, ProgressBar progressBar) {
        super(protocolRequest, progressBar);
        this.owner = owner;
    }
}
