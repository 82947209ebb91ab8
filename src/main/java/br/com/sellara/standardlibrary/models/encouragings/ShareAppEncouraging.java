package br.com.sellara.standardlibrary.models.encouragings;

import android.content.Context;

import br.com.sellara.standardlibrary.SellaraBaseApplication;
import br.com.sellara.standardlibrary.models.analytics.Analytics;
import br.com.sellara.standardlibrary.models.sharing.sharersContent.SharerManagerContent;
import br.com.sellara.standardlibrary.util.PackageUtil;

/**
 * Asks the user to share this app. Accepting shares it as the options menu does, without text.
 */
public class ShareAppEncouraging extends CustomEncouraging {

    public ShareAppEncouraging(Context context, int icon, int title, int textMessage, int textAction,
                               int textAccept, int textDeny, int countThreshold) {
        super(context, icon, title, textMessage, textAction, textAccept, textDeny, countThreshold,
                new ShareAppListener(context));
    }

    private static class ShareAppListener implements CustomEncouragingListener {
        private Context context;

        ShareAppListener(Context context) {
            this.context = context;
        }

        @Override
        public void onPositiveBtnClicked() {
            sendEvent(true);
            context.startActivity(PackageUtil.buildShareAppIntent(context, null));
        }

        @Override
        public void onNegativeBtnClicked() {
            sendEvent(false);
        }

        private void sendEvent(boolean accepted) {
            Analytics analytics = ((SellaraBaseApplication) context.getApplicationContext()).getAnalytics();
            // The channel is told apart as the options menu does: WhatsApp when it is installed.
            String channel = PackageUtil.isWhatsAppInstalled(context) ? SharerManagerContent.WHATSAPP_PACKAGE : "others";
            if (analytics != null)
                analytics.sendEvent(analytics.getAnalyticsEvents().encouraging_share_app(channel, accepted));
        }
    }
}
