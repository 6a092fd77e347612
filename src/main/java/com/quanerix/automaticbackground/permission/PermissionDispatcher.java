package com.quanerix.automaticbackground.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *권한을 얻는 처리를 하는  클래스
 */
public class PermissionDispatcher {

    /**
     * Created on the first getInstance call and kept for as long as the class stays loaded.
     */
    private static PermissionDispatcher instance;
    private static final String logTag = "PermissionDispatcher";
    /**
     * Holds names sent to the system whose answer has not arrived yet. collectDeniedPermissions
     * skips these, so a name is not asked for again while it is in flight.
     */
    private final Set<String> requestedPermissions;     //시스템에 요청 중인 권한 목록

    private final Set<String> knownPermissions;         //Manifest.permission 에 정의된 권한 목록
    /**
     * These are weak references, so a registered callback can be collected. Cleared references are
     * dropped in removeCallback and in onRequestPermissionsResult.
     */
    private final List<WeakReference<PermissionCallback>> callbacks;   //권한에 대한 콜백

    private PermissionDispatcher() {
        this.requestedPermissions = new HashSet(1);
        this.knownPermissions = new HashSet(1);
        this.callbacks = new ArrayList(1);
        // Runs last because it fills knownPermissions, which must already exist.
        this.loadManifestPermissions();
    }

    public static PermissionDispatcher getInstance() {
        if(instance == null) {
            instance = new PermissionDispatcher();
        }
        return instance;
    }

    /**
     * With a null activity nothing happens, not even registration. The callback is registered
     * first so that its pending set holds every requested name before any status is reported.
     */
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if(activity != null) {
            this.registerCallback(permissions, callback);
            // Below API 23 permissions are granted at install time, so the current state is
            // reported without asking the user.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.dispatchPreMarshmallow(activity, permissions, callback);
            } else {
                List<String> deniedPermissions = this.collectDeniedPermissions(activity, permissions, callback);
                if(deniedPermissions.isEmpty()) {
                    // There is nothing new to ask the system for, so the callback is unregistered,
                    // unless one of its names still awaits an earlier request's answer.
                    if(Collections.disjoint(this.requestedPermissions, Arrays.asList(permissions))) {
                        this.removeCallback(callback);
                    }
                } else {
                    String[] ungrantedPermissions = new String[deniedPermissions.size()];
                    ungrantedPermissions = deniedPermissions.toArray(ungrantedPermissions);
                    // Names are marked in flight before the request, so a second call before the
                    // answer does not ask again.
                    this.requestedPermissions.addAll(deniedPermissions);

                    //1은 권한 요청 코드
                    ActivityCompat.requestPermissions(activity, ungrantedPermissions, 1);
                }
            }
        }
    }

    //권한 획득 여부에 의해 처리한다.
    public synchronized void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // A cancelled dialog answers with empty arrays: every name in flight counts as denied.
        if(permissions.length == 0) {
            permissions = this.requestedPermissions.toArray(new String[0]);
            grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
        }
        // Uses the shorter of the two arrays, so a mismatched result never indexes past either
        // one.
        int length = permissions.length;
        if(grantResults.length < length) {
            length = grantResults.length;
        }

        Iterator<WeakReference<PermissionCallback>> callbackIterator = this.callbacks.iterator();

        while(callbackIterator.hasNext()) {
            WeakReference<PermissionCallback> callbackRef = callbackIterator.next();      //한번에 한개씩 callbacks에 접근
            PermissionCallback callback = callbackRef.get();

            // Results are fed one at a time until the callback reports it is finished. A cleared
            // reference is removed at once.
            for(int permissionIndex = 0; permissionIndex < length; ++permissionIndex) {
                //처리되면 호출한 callback을 삭제하는 루프를 탈출

                if(callback == null || callback.onPermissionResult(permissions[permissionIndex], grantResults[permissionIndex])) {
                    // A callback that returns true has delivered its outcome and is unregistered.
                    // Later results in this batch are not passed to it.
                    callbackIterator.remove();
                    break;
                }
            }
        }

        //응답받은 권한을 요청 중 목록에서 제거한다.
        for(int permissionIndex = 0; permissionIndex < length; ++permissionIndex) {
            // Cleared only after the callbacks run, so these names can be requested again.
            this.requestedPermissions.remove(permissions[permissionIndex]);
        }

    }

    private synchronized void removeCallback(PermissionCallback callback) {
        Iterator<WeakReference<PermissionCallback>> iterator = this.callbacks.iterator();     //WeakReference 목록의 반복자

        while(iterator.hasNext()) {
            WeakReference<PermissionCallback> ref = iterator.next();    //WeakReference<T> 객체

            // Also prunes references whose callback has been collected.
            if(ref.get() == callback || ref.get() == null) {      //전달되는 콜백과 같거나 ref.get()이 null일경우
                iterator.remove();                                //ref를 목록에서 삭제한다.
            }
        }

    }

    private synchronized void registerCallback(String[] permissions, PermissionCallback callback) {
        if(callback != null) {
            callback.addPendingPermissions(permissions);         //callback 에 대기 중인 권한으로 등록한다.
            this.callbacks.add(new WeakReference(callback));     //callback 을 WeakReference 로 감싸 기록해둔다.
        }

    }

    /**
     * Reads every public field of Manifest.permission by reflection. For static fields, Field.get
     * ignores its argument.
     */
    private synchronized void loadManifestPermissions() {
        Field[] permissionFields  = Manifest.permission.class.getFields();       //Manifest.permission 이라는 클래스의 멤버 필드 리스트를 permissionFields 객체로 만들고
        int fieldCount = permissionFields.length;                           //객체리스트 개수

        for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
            Field field = permissionFields[fieldIndex];            //리스트 배열 속의 요소를 받아 그것을 field 객체에 넣고
            String permission = null;

            try {
                permission = (String)field.get("");     //field 객체의 요소를 문자열형으로
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(logTag, "Could not access field", e);    //예외발생시 띄울 로그
            }

            // If the access fails, null is added; HashSet accepts it.
            this.knownPermissions.add(permission);      //얻은 문자열 객체 정보를 knownPermissions  에 넣는다.
        }
    }

    //API 23 미만에서는 요청 없이 현재 권한 상태를 바로 전달한다.
    private void dispatchPreMarshmallow(Activity activity, String[] permissions, PermissionCallback callback) {
        for(int permissionIndex = 0; permissionIndex < permissions.length; ++permissionIndex) {
            String permissionName = permissions[permissionIndex];
            if(callback != null) {
                PermissionStatus status;            //권한에 대한 상태
                // Names missing from Manifest.permission are reported as NOT_FOUND without asking
                // the system.
                if(!this.knownPermissions.contains(permissionName)) { //knownPermissions 가 permissionName 값을 포함하고 있지 않다면
                    status = PermissionStatus.NOT_FOUND;              //NOT_FOUND 권한얻지 못함을 status 에 저장해둔다.
                } else if(ActivityCompat.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) //권한이 허가되지 않은 경우
                    //권한이 허가되면 0, 아니면 -1
                    status = PermissionStatus.DENIED;
                else {
                    status = PermissionStatus.GRANTED;                //권한이 허가된 상태
                }

                callback.handlePermissionState(permissionName, status);
            }
        }

    }

    //권한을 요청할때
    private List<String> collectDeniedPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Returns only names that are known, not granted and not already in flight. Unknown and
        // granted names are reported to the callback right away.
        ArrayList deniedPermissions = new ArrayList(permissions.length);         //요청할 권한 목록
        for(int forIndex = 0; forIndex < permissions.length; ++forIndex) {
            String permission = permissions[forIndex];
            PermissionStatus status;

            if(!this.knownPermissions.contains(permission)) { //알 수 없는 권한이라면
                if(callback == null) {
                    continue;
                }
                status = PermissionStatus.NOT_FOUND;

                callback.handlePermissionState(permission, status);
            } else if(ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A name already awaiting an answer is not added again, and no status is reported
                // for it here.
                if(!this.requestedPermissions.contains(permission)) {
                    deniedPermissions.add(permission);
                }
            } else if(callback != null) {
                status = PermissionStatus.GRANTED;          //권한이 허가됨
                callback.handlePermissionState(permission, status);   //callback 에 status 를 전달
            }
        }

        return deniedPermissions;            //리스트를 전달
    }
}
