package com.quanerix.automaticbackground.permission;

/**
 *Enum을 사용하여 권한 요청 결과 상태를 열거한다.
 */
enum PermissionStatus {
    GRANTED,       //열거되는 순서에 의해 GRANTED == 0, DENIED == 1, NOT_FOUND == 2
    DENIED,
    /**
     * NOT_FOUND means the name is not one of the constants in Manifest.permission.
     */
    NOT_FOUND
}
