/*
 * Builds cover image URLs as base/bucket/id.jpg, where ids are grouped into buckets of 200.
 */
package com.valrovo.net;

public final class ImageUrls {

    private static int getBucket(final int id) {
        int cleanId = id;
        if (id > 1000000) {
            cleanId = id / 1000 % 1000000;
        }
        // Example: id 450 gives (2+1)*200 = 600. Id 400 also gives 600, since an exact multiple
        // moves up a bucket.
        return ((cleanId / 200) + 1) * 200;
    }

    public static String buildPrimaryUrl(ServerUrls serverUrls, int coverId) {
        int bucket = getBucket(coverId);
        return serverUrls.primaryBaseUrl + "/" + bucket + "/" + coverId + ".jpg";
    }

    public static String buildSecondaryUrl(ServerUrls serverUrls, int coverId) {
        int bucket = getBucket(coverId);
        return serverUrls.secondaryBaseUrl + "/" + bucket + "/" + coverId + ".jpg";
    }
}
