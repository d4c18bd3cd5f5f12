/*
 * Gathers the account, token, ticket and activation data held in secure storage into one
 * NativeLayerMigrationData object, and can delete the same data afterwards. Tickets are read as a
 * JSON array from a file-based store under the key "ticket". Their ids drive both the per-ticket
 * activation-record lookup and the per-ticket deletion. The account store, token service and
 * activation service are all built over the first key-value store, which is separate from the
 * file-based one.
 */
package com.talrovo.migration;

import com.talrovo.platform.authentication.AccountStore;
import com.talrovo.platform.authentication.AuthToken;
import com.talrovo.platform.authentication.AuthenticationTokenService;
import com.talrovo.platform.authentication.DeviceAccount;
import com.talrovo.platform.authentication.UserAccount;
import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.json.IJSONObject;
import com.talrovo.platform.json.IObjectFactory;
import com.talrovo.platform.storage.ISecureKeyValueStore;
import com.talrovo.platform.system.ISystemServices;
import com.talrovo.platform.tickets.activation.ActivationRecord;
import com.talrovo.platform.tickets.activation.TicketActivationService;

import java.util.HashMap;
import java.util.Vector;

public class NativeLayerMigrationHelper {
	private ISystemServices systemServices;
	
	private ISecureKeyValueStore secureKeyValueStore;
	private ISecureKeyValueStore fileBasedSecureKeyValueStorage;
	
	private IObjectFactory objectFactory;

	private AccountStore accountStore;
	private AuthenticationTokenService authenticationTokenService;
	private TicketActivationService ticketActivationService;
	
	private static String TICKETS_FILE_NAME = "ticket";
	
	public NativeLayerMigrationHelper(ISystemServices systemServices, ISecureKeyValueStore secureKeyValueStore,
			ISecureKeyValueStore fileBasedSecureKeyValueStorage, IObjectFactory objectFactory) {
		
		this.systemServices = systemServices;
		this.objectFactory = objectFactory;
		
		this.fileBasedSecureKeyValueStorage = fileBasedSecureKeyValueStorage;
		this.secureKeyValueStore = secureKeyValueStore;

		this.authenticationTokenService = new AuthenticationTokenService(objectFactory, secureKeyValueStore);
		this.accountStore = new AccountStore(secureKeyValueStore, this.objectFactory);
		this.ticketActivationService = new TicketActivationService(secureKeyValueStore, this.objectFactory);
	}

	public NativeLayerMigrationData getDataForMigration() {
		
		String appInstanceId = this.systemServices.getUniqueId();
		
		DeviceAccount deviceAccount = this.accountStore.getDeviceAccount();
		// Without a complete device account, meaning both app id and password, null is returned
		// before anything else is read.
		if(deviceAccount == null || deviceAccount.getAppId() == null || deviceAccount.getPassword() == null)
		{
			return null;
		}

		UserAccount userAccount = this.accountStore.getUserAccount();
		
		AuthToken authToken = this.authenticationTokenService.getAuthToken();
		// A token object with no token string is passed on as null, so the migration data holds
		// either a token with a value or none.
		if(authToken.getToken() == null)
		{
			authToken = null;
		}
		
		IJSONArray ticketsArray = loadStoredData(TICKETS_FILE_NAME);
		
		String[] ticketIds = getTicketIds(ticketsArray);
		
		HashMap<String, ActivationRecord[]> activationRecordsMap = new HashMap<String, ActivationRecord[]>();
		
		// Each ticket id maps to its activation records; a duplicated id yields a single map
		// entry.
		for(int i = 0; i < ticketIds.length; i ++)
		{
			ActivationRecord[] activationRecords = this.ticketActivationService.getActivationRecords(ticketIds[i]);
			activationRecordsMap.put(ticketIds[i], activationRecords);
		}
		
		// Tickets are passed on as the raw JSON string of the array, which is an empty array if
		// none were stored.
		return new NativeLayerMigrationData(appInstanceId, deviceAccount, userAccount, authToken,
				activationRecordsMap, ticketsArray.getJSONString());
	}
	
	public IJSONArray loadStoredData(String fileName)
	{
		String fileObjectStoreString = this.fileBasedSecureKeyValueStorage.readValueForKey(fileName);
		
		IJSONObject fileObjectStoreWrapper = this.objectFactory.createJSONObjectFromString(fileObjectStoreString);
		// If the stored string yields no object, or the object has no "__array", an empty array is
		// returned, so callers never get null.
		if(fileObjectStoreWrapper == null)
		{
			return this.objectFactory.createJSONArray();
		}
		
		IJSONArray array = fileObjectStoreWrapper.getJSONArray("__array"); // Array stored under this special key
		
		if(array == null)
		{
			return this.objectFactory.createJSONArray(); 
		}
		
		return array;
	}
	
	public void clearMigrationData()
	{
		this.accountStore.deleteDeviceAccount();
		this.accountStore.deleteUserAccount();
		
		this.authenticationTokenService.deleteAuthToken();

		IJSONArray ticketsArray = loadStoredData(TICKETS_FILE_NAME);
		String[] ticketIds = getTicketIds(ticketsArray);
		
		for(int i = 0; i < ticketIds.length; i ++)
		{
			this.ticketActivationService.deleteAllActivationRecords(ticketIds[i]);
		}
		
		// The tickets entry is removed only after its ids were used to delete activation records,
		// because those ids are read from it.
		this.fileBasedSecureKeyValueStorage.removeValueForKey(TICKETS_FILE_NAME);
		this.secureKeyValueStore.removeValueForKey("activation_ledger");
	}
	
	private String[] getTicketIds(IJSONArray ticketsArray)
	{
		Vector<String> ticketIds = new Vector<String>();
		
		int len = ticketsArray.length();
		for(int i = 0; i < len; i ++)
		{
			IJSONObject ticketJson = ticketsArray.get(i);
			// Null entries and tickets without an "id" are skipped, so the result can be shorter
			// than the JSON array; order is kept.
			if(ticketJson == null)
			{
				continue;
			}
			
			String ticketId = ticketJson.getString("id");
			if(ticketId != null)
			{
				ticketIds.add(ticketId);
			}
		}
		
		String[] ticketIdsArray = new String[ticketIds.size()];

		for(int i = 0; i < ticketIds.size(); i ++)
		{
			ticketIdsArray[i] = ticketIds.get(i);
		}
		
		return ticketIdsArray;
	}
}
