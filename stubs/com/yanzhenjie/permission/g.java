// Stand-in for AndPermission's RequestExecutor (release name com.yanzhenjie.permission.g), handed to the rationale:
// b() goes on with the request.
package com.yanzhenjie.permission;

public interface g {
    void b();
}
