/*
 * Adapts one stored target object to many callback interfaces, so a single class can stand in for
 * dialog, accessibility, Gson constructor, task, network, activity-result, EFT printing and
 * transport callbacks. The constructor records the target and a kind code. Each callback method
 * casts target to the type it needs. The methods that switch on kind pick a branch from it, and
 * the rest ignore it. A target must be paired with the callback it will be invoked through,
 * because a mismatched pair fails with ClassCastException on first use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.StaticLayoutBuilderConfigurer;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.MessagingAnalytics;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ScheduledFuture;

import okhttp3.EventListener;

import pl.aldelin.soga.mobile.BackgroundTask;
import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.StolikiActivity;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.soga.mobile.eft.EFTPrintoutProcessor;
import pl.aldelin.soga.mobile.print.SdfPrintoutHost;
import pl.aldelin.soga.mobile.printer.FiscalPrinterHeaderException;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.rachunki.RozliczenieController;
import pl.aldelin.soga.mobile.rachunki.SendController;
import pl.aldelin.soga.mobile.Rozlicz;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.utils.comm.eft.EFTConsoleQuestionHandler;
import pl.aldelin.utils.comm.eft.EFTService;
import pl.aldelin.utils.comm.eft.PrintBuffer;
import pl.aldelin.utils.comm.eft.PrintCallback;

// One instance serves one callback role; kind selects which branch applies to target.
public final class MultiCallback implements DialogYesNo.DialogCallbackOK, AccessibilityViewCommand, DialogYesNo.DialogCallback, ObjectConstructor, OnSuccessListener, MaterialShapeDrawable.OnCornerSizeChangeListener, EFTConsoleQuestionHandler, Rozlicz.RozliczenieCallback, ConnectNetwork.Callback, ActivityResultCallback, EFTService.ProgressCallback, PrintCallback, StaticLayoutBuilderConfigurer, SynchronizationGuard.CriticalSection, EventListener.Factory, OnCompleteListener {
    /**
     * Read only by onActivityResult, onOk, onResult, execute and construct; a value no switch
     * names falls through to that switch's default branch.
     */
    public final byte kind;
    /**
     * Cast without a check in every callback, so its runtime type must match the branch that will
     * run.
     */
    public final Object target;
    public MultiCallback(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }
    @Override
    public final void showMessage(String errorMessage, AlertIcon alertMessage) {
        Rachunki rachunki = ((RozliczenieController)this.target).rachunki;
        rachunki.selectedPos = -1;
        new Handler(Looper.getMainLooper()).post(new RachunkiRunnable(rachunki, (byte)8));
        if (errorMessage != null && !errorMessage.isEmpty()) {
            new DialogYesNo(rachunki).showOkDialog(errorMessage, alertMessage, null);
        }
    }
    @Override
    public final void onComplete(Task task) {
        ((ScheduledFuture)this.target).cancel(false);
    }
    @Override
    public final boolean c(View view) {
        BottomSheetDragHandleView dragHandleView = (BottomSheetDragHandleView)this.target;
        BottomSheetBehavior bottomSheetBehavior = dragHandleView.h;
        if (bottomSheetBehavior != null) {
            boolean z = bottomSheetBehavior.f;
            int i2 = bottomSheetBehavior.R_2;
            int i3 = 6;
            int i4 = 3;
            if (i2 == 4) {
                if (z) {
                    i3 = 3;
                }
            } else if (i2 == 3) {
                if (z) {
                    i3 = 4;
                }
            } else {
                i3 = !dragHandleView.i ? 4 : i4;
            }
            bottomSheetBehavior.c(i3);
            return true;
        }
        return false;
    }
    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 11: {
                Activity activity = (StolikiActivity)this.target;
                ActivityResult result = (ActivityResult)obj;
                Intent data = result.getData();
                Intent intent = activity.getIntent();
                if (data != null) {
                    // An extra missing from the returned data reads as 0, so the activity's intent
                    // then carries 0 for that key.
                    intent.putExtra("stolik", data.getIntExtra("stolik", 0));
                    intent.putExtra("stolik_id", data.getIntExtra("stolik_id", 0));
                    intent.putExtra("stolik_poz", data.getIntExtra("stolik_poz", 0));
                }
                // Also runs when data is null; the activity's unchanged intent then goes back with
                // the child's result code.
                activity.setResult(result.getResultCode(), intent);
                activity.finish();
                return;
            }
            default: {
                Rachunki.CustomConsumer consumer = (Rachunki.CustomConsumer)this.target;
                ActivityResult result = (ActivityResult)obj;
                Intent data = result.getData();
                // A result without data is dropped, so the consumer is never called with a null
                // intent.
                if (data != null) {
                    consumer.onResult(new Rachunki.ActivityResultData(data, result.getResultCode()));
                }
                return;
            }
        }
    }
    @Override
    public final void onConfirmed() {
        switch (this.kind) {
            case 0:
                ((Runnable)this.target).run();
                return;
            case 8:
                ((Runnable)this.target).run();
                return;
            case 15:
                ((BackgroundTask)this.target).run();
                return;
            case 23:
                ((Zamowienie)this.target).postRefresh();
                return;
            default:
                ((Runnable)this.target).run();
                return;
        }
    }
    @Override
    public final void onResult(boolean z) {
        switch (this.kind) {
            case 2:
                ConnectNetwork connectNetwork = (ConnectNetwork)this.target;
                if (z) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        connectNetwork.context.startActivity(intent);
                        connectNetwork.startTimer();
                    } else {
                        connectNetwork.startTimer();
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new NetworkTask(connectNetwork, (byte)2));
                }
                return;
            default:
                if (z) {
                    SdfPrintoutHost.launch((Context)this.target);
                }
                return;
        }
    }
    @Override
    public final Object execute() {
        switch (this.kind) {
            case 16:
                return ((ClientHealthMetricsStore)this.target).d();
            case 17:
                return ((EventStore)this.target).h();
            case 18:
                ((Uploader)this.target).i.l();
                return null;
            default:
                WorkInitializer initializer = (WorkInitializer)this.target;
                for (TransportContext context : (Iterable<TransportContext>)initializer.b.x()) {
                    initializer.c.a(context, 1);
                }
                return null;
        }
    }
    @Override
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging)this.target;
        CloudMessage cloudMessage = (CloudMessage)obj;
        if (cloudMessage != null) {
            MessagingAnalytics.b(cloudMessage.e);
            firebaseMessaging.e();
        }
    }
    @Override
    public final boolean handlePrint(PrintBuffer printBuffer) {
        TerminalEFT terminalEFT = (TerminalEFT)this.target;
        try {
            if (Parametry.parOnNext) {
                FiscalPrinterProtocol fiscalPrinterProtocol = new FiscalPrinterProtocol();
                fiscalPrinterProtocol.disconnect();
                new EFTPrintoutProcessor(fiscalPrinterProtocol).printBuffer(printBuffer);
            } else {
                terminalEFT.buildReceipt(printBuffer);
            }
            return true;
        } catch (FiscalPrinterHeaderException unused) {
            return false;
        }
    }
    @Override
    public final Object construct() {
        switch (this.kind) {
            case 3:
                Class clazz = (Class)this.target;
                try {
                    return UnsafeAllocator.a.a(clazz);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Unable to create instance of ");
                    sb.append(clazz);
                    sb.append(". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.");
                    throw new RuntimeException(sb.toString(), e);
                }
            default:
                Constructor constructor = (Constructor)this.target;
                try {
                    // Reflection treats a null argument array as no arguments, so this call needs
                    // the constructor to take none.
                    return constructor.newInstance(null);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.b(constructor) + "' with no args", e2);
                } catch (InvocationTargetException e3) {
                    // Reports the exception thrown inside the constructor, taken from getCause,
                    // rather than the reflective wrapper.
                    MultiInterfaceHelper.fail("Failed to invoke constructor '" + ReflectionHelper.b(constructor) + "' with no args", e3.getCause());
                    return null;
                } catch (IllegalAccessException e4) {
                    MultiInterfaceHelper.fail("Unexpected IllegalAccessException occurred (Gson 2.13.1). " + "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e4);
                    return null;
                }
        }
    }
    @Override
    public final void onStatusChanged(NetworkStatus networkStatus) {
        SendController controller = (SendController)this.target;
        if (networkStatus == NetworkStatus.NETWORK_CONNECTED) {
            controller.startSend(SendController.WhatToSend.CLEAR_RACHUNKI, "");
            return;
        }
        Constans.showAlert(networkStatus.message, AlertIcon.ICON_WARNING, false);
        controller.notifyUpdate();
    }
    /**
     * Passes its three strings in order to the MyActivity target's handleConsoleQuestion and
     * returns that int unchanged.
     */
    public final int forwardRequest(String fontFamilyName, String dataHash, String startTime) {
        return ((MyActivity)this.target).handleConsoleQuestion(fontFamilyName, dataHash, startTime);
    }
}
