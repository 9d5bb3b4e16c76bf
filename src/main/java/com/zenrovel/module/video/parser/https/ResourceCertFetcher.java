/*
 * Inherits fetchUrl unchanged, so resource-host requests make the same RequestExecutor call as
 * ApiCertFetcher.
 */
package com.zenrovel.module.video.parser.https;

import android.content.Context;

/**
 * HTTPS GET for resource hosts (Proxy.jr123HttpsGet).
 */
public class ResourceCertFetcher extends ApiCertFetcher {
    public ResourceCertFetcher(Context context) {
        super(context);
    }
}
