package com.fenrorex.model.ai.auth;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * For a test only: puts Authentication's own result in the granted state (0) before each test
 * and gives back the one it had after. Use as a @Rule in a Robolectric test.
 */
public class GrantedLicence extends ExternalResource {

    private Field authResult;
    private int before;

    private Authentication authentication() {
        return Authentication.Companion.build(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void before() throws Throwable {
        authResult = Authentication.class.getDeclaredField("authResult");
        authResult.setAccessible(true);
        before = authResult.getInt(authentication());
        authResult.setInt(authentication(), 0);
    }

    @Override
    protected void after() {
        try {
            authResult.setInt(authentication(), before);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
