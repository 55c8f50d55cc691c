/*
 * Generic one-method callback that carries a value, a Context and an optional extra object.
 */
package com.solralio.infra.wizards.wizards;

import android.content.Context;

public interface SimpleCallback<T> {
    void execute(T t, Context context, Object additionalObject);
}
