package cn.callalin.android.core.activity;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.callalin.android.core.protocol.client.ProtocolWebChromeClient;
import cn.callalin.android.core.protocol.data.ProtocolRequest;
import cn.callalin.android.core.utils.StringUtils;

class PromptAndTitleChromeClient extends ProtocolWebChromeClient {
    public boolean onJsPrompt(WebView webview, String s, String s1, String s2, JsPromptResult jspromptresult) {
        // A prompt whose default value has the path "/close" closes the activity. confirm lets the
        // page's prompt() call return.
        if (StringUtils.isNotEmpty(s2) && "/close".equals(Uri.parse(s2).getPath())) {
            jspromptresult.confirm("");
            owner.finish();
            return true;
        } else {
            return super.onJsPrompt(webview, s, s1, s2, jspromptresult);
        }
    }

    public void onReceivedTitle(WebView webview, String s) {
        // The page title applies whenever pageName is empty, even if the title is empty. Otherwise
        // it needs fillTitleIfHave and a non-empty title.
        if (StringUtils.isEmpty(owner.pageName) || owner.fillTitleIfHave && StringUtils.isNotEmpty(s))
            owner.updateTitle(s);
    }

    final HTML5WebView2 owner;

    PromptAndTitleChromeClient(HTML5WebView2 html5WebView2, ProtocolRequest protocolrequest, ProgressBar progressbar) {
        super(protocolrequest, progressbar);
        owner = html5WebView2;
    }
}
