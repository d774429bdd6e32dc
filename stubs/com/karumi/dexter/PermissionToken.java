// Stand-in for Dexter's PermissionToken: continues or cancels a request that stopped for a rationale.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();

    void cancelPermissionRequest();
}
