package com.talrovo.migration;

import com.talrovo.platform.authentication.AuthToken;
import com.talrovo.platform.authentication.DeviceAccount;
import com.talrovo.platform.authentication.UserAccount;
import com.talrovo.platform.tickets.activation.ActivationRecord;

import java.util.Map;

/**
 * What the old native layer stored, as read by {@link NativeLayerMigrationHelper}. Only the device
 * account is always set; tickets is the stored ticket list as JSON text.
 */
public class NativeLayerMigrationData {

    /**
     * Public final fields. The map is kept as passed, not copied, so its contents can still
     * change.
     */
    public final String appInstanceId;
    public final DeviceAccount deviceAccount;
    public final UserAccount userAccount;
    public final AuthToken authToken;
    public final Map<String, ActivationRecord[]> activationRecords;
    /**
     * Kept as raw JSON text; whoever reads it must parse it and handle a parse failure.
     */
    public final String tickets;

    public NativeLayerMigrationData(String appInstanceId, DeviceAccount deviceAccount,
            UserAccount userAccount, AuthToken authToken,
            Map<String, ActivationRecord[]> activationRecords, String tickets) {
        this.appInstanceId = appInstanceId;
        this.deviceAccount = deviceAccount;
        this.userAccount = userAccount;
        this.authToken = authToken;
        this.activationRecords = activationRecords;
        this.tickets = tickets;
    }
}
