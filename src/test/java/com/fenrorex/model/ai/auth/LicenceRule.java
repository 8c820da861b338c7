/*
 * Reads and writes the non-public authResult field through reflection, on the instance
 * Authentication.Companion.build returns for the Robolectric application. The field is looked up
 * again on every call.
 */
package com.fenrorex.model.ai.auth;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * For tests only: puts Authentication's own result in the granted state (0), or in another one
 * through set, for one test and gives the state it had back after the test.
 */
public class LicenceRule extends ExternalResource {

    private int before;

    @Override
    protected void before() throws Exception {
        before = state();
        set(0);
    }

    @Override
    protected void after() {
        // after() may not throw checked exceptions, so a reflection failure is rethrown unchecked.
        try {
            set(before);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int state() throws Exception {
        return field().getInt(Authentication.Companion.build(RuntimeEnvironment.getApplication()));
    }

    public void set(int state) throws Exception {
        field().setInt(Authentication.Companion.build(RuntimeEnvironment.getApplication()), state);
    }

    private static Field field() throws Exception {
        Field result = Authentication.class.getDeclaredField("authResult");
        result.setAccessible(true);
        return result;
    }
}
