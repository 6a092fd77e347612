package com.quanerix.automaticbackground.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * new Handler(Looper.getMainLooper()).post() : 처리를 메인스레드에서 수행 Thread 대신 사용함
 */
public abstract class PermissionCallback {   //사용자 권한의 응답을 받기 위하여 만듬

    private static final String logTag = "PermissionCallback";
    /**
     * Names still awaiting an outcome. onAllPermissionsGranted is posted only when this set
     * empties after a grant or after a tolerated unknown name.
     */
    private final Set<String> pendingPermissions;
    /**
     * Main looper, so every user-facing callback runs on the UI thread whatever thread reports the
     * status.
     */
    private Looper looper;

    public PermissionCallback() {      //생성자
        this.pendingPermissions = new HashSet(1);    //일단 최소의 수용량을 갖음
        this.looper = Looper.getMainLooper();        //UI스레드에서 수행
    }

    public abstract void onAllPermissionsGranted();

    public abstract void onPermissionDenied(String permission);

    protected final synchronized void addPendingPermissions(String[] permissions) {   //권한을 처리하기위함
        Collections.addAll(this.pendingPermissions, permissions);     //this.pendingPermissions에 permissions를 삽입한다.
    }

    /**
     * Returns true once a final outcome has been posted and the callback can be unregistered.
     * False means more results are still awaited.
     */
    protected final synchronized boolean handlePermissionState(final String permission, PermissionStatus status) { //permission 은 권한에 대한 상수 값을 가지고 있음
        // A name this callback does not wait for belongs to another request.
        if(!this.pendingPermissions.remove(permission)) return false;
        if(status == PermissionStatus.GRANTED) {
            if(this.pendingPermissions.isEmpty()) {
                (new Handler(this.looper)).post(new Runnable() {      //스레드를 직접 사용하지 않고 메시지를 보낸다.
                    public void run() {
                        PermissionCallback.this.onAllPermissionsGranted();
                    }
                });
                return true;
            }
        } else if(status == PermissionStatus.DENIED) {
            (new Handler(this.looper)).post(new Runnable() {
                public void run() {
                    PermissionCallback.this.onPermissionDenied(permission);
                }
            });
            // A single denial ends the request: onPermissionDenied is posted and the remaining
            // names are not waited for.
            return true;
        } else if(status == PermissionStatus.NOT_FOUND) {
            // If a subclass returns false for an unknown name, it is treated as a denial. The
            // default true just removes the name from the pending set.
            if(!this.onPermissionNotFound(permission)) {
                (new Handler(this.looper)).post(new Runnable() {
                    public void run() {
                        PermissionCallback.this.onPermissionDenied(permission);
                    }
                });
                return true;
            }

            if(this.pendingPermissions.isEmpty()) {
                (new Handler(this.looper)).post(new Runnable() {
                    public void run() {
                        PermissionCallback.this.onAllPermissionsGranted();
                    }
                });
                return true;
            }
        }

        return false;
    }

    protected final synchronized boolean onPermissionResult(String permission, int grantResult) {     //permission 은 권한에 대한 상수값을 가지고 있음
        // Every value other than PERMISSION_GRANTED counts as a denial.
        return grantResult == PackageManager.PERMISSION_GRANTED?this.handlePermissionState(permission, PermissionStatus.GRANTED):this.handlePermissionState(permission, PermissionStatus.DENIED);
    }

    /**
     * Override this to return false when an unknown permission should count as denied.
     */
    public synchronized boolean onPermissionNotFound(String permission) {
        Log.d(logTag, "Permission not found: " + permission);
        return true;
    }
}
