/*
 * Keeps two untyped slots, h and i, whose meaning depends on the kind code g fixed by the
 * constructor. Kind 2 holds a db0 listener in h, kind 1 holds an alert dialog in h and a dialog
 * host in i, and the three-argument form stores any pair under any kind. When a task completes,
 * a() reads h as an rr1 and i as a TaskSource, so it needs objects of those types in those slots.
 */
package com.google.android.gms.internal.ads;

import android.app.AlertDialog;

import dialogs.DialogHost;

import tasks.CompletionListener;
import tasks.TaskResult;
import tasks.TaskSource;

public final class oo0 implements CompletionListener, k81 {
    public final int g;
    public Object i;
    public final Object h;

    public oo0(db0 listener) {
        this.g = 2;
        this.h = listener;
    }

    @Override
    public final void d(Object target) {
        switch (this.g) {
            case 4: {
                yk2 value = (yk2) target;
                return;
            }
            default: {
                yk2 value = (yk2) target;
                return;
            }
        }
    }

    @Override
    public final void a(TaskResult task) {
        rr1 rr1 = (rr1)this.h;
        TaskSource source = (TaskSource)this.i;
        // Holding rr1.f means this removal from e never overlaps another block synchronized on
        // that same object.
        synchronized(rr1.f) {
            rr1.e.remove(source);
        }
    }

    public oo0(DialogHost view, AlertDialog dialog) {
        this.g = 1;
        this.i = view;
        this.h = dialog;
    }

    public oo0(Object source, int kind, Object extra) {
        this.g = kind;
        this.h = source;
        this.i = extra;
    }

}
