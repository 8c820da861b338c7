package flutter.dosmono.intercom.service

import com.fenrorex.universal.push.IPushCallback

/**
 * The push callback the intercom service hands its push connection.
 */
interface SimplePushCallback : IPushCallback
