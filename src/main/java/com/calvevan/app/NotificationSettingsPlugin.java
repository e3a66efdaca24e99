/*
 * Gives web code one method, open, which shows this app's notification settings. The intent
 * depends on the OS level, and if starting it throws, the general app details screen opens
 * instead.
 */
package com.calvevan.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "NotificationSettings")
public class NotificationSettingsPlugin extends Plugin {

    @PluginMethod
    public void open(PluginCall call) {
        String pkg = getContext().getPackageName();
        Intent intent;

        // ACTION_APP_NOTIFICATION_SETTINGS exists only from API 26 (O), so older devices get the
        // package details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deep link direto para "Configurações do app > Notificações"
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
        } else {
            // Fallback pré-Oreo: tela de detalhes do app
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
        }
        // Both intents carry this flag, so the settings screen opens in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            // Última rede de segurança: tela geral de detalhes do app
            getActivity().startActivity(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        }
        // Resolves with no data; if the fallback start also throws, that exception leaves open
        // before this line.
        call.resolve();
    }
}
