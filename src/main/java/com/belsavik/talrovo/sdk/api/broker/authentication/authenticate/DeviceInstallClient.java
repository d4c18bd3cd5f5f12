/*
 * Builds HTTP jobs for the broker's DEVICE_INSTALL endpoint, sending a DeviceAuthenticationRequest
 * and reading a DeviceAuthenticationResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.authentication.authenticate;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationRequest;
import com.belsavik.talrovo.sdk.internal.models.authentication.DeviceAuthenticationResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.broker.TypedBrokerHttpJob;

/**
 * The device install call; it opens a session, so it is not intercepted.
 */
public class DeviceInstallClient extends BrokerClient<DeviceAuthenticationRequest, DeviceAuthenticationResponse> {

    public DeviceInstallClient(final TypedBrokerHttpJob.Factory jobFactory) {
        // The three-argument base constructor leaves the interceptor null, so getHttpJob returns
        // the plain typed job with no wrapping around it.
        super(BrokerEndpoint.DEVICE_INSTALL, jobFactory, DeviceAuthenticationResponse.class);
    }
}
