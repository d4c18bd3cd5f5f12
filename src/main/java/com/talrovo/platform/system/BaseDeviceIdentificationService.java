package com.talrovo.platform.system;

import com.talrovo.utils.Utilities;

/**
 * Generates identification data related to the device which can be used to verify that an application is running on the same device as when the data was generated.
 */
public abstract class BaseDeviceIdentificationService
{
    /**
     * One slot per letter 'A' to 'Z'. Unpacked arrays get one extra slot at this index for fields
     * that could not be placed.
     */
    static final int FIELD_LIST_LENGTH = 26;
    static final String SEPARATOR_FIELDS = "|";

    protected static final int INDEX_A__APP_ID = 0;
    protected static final int INDEX_B__PLATFORM = 1;
    protected static final int INDEX_C__MODEL = 2;
    protected static final int INDEX_D__UNIQUE_ID = 3;
    protected static final int INDEX_S__SERIALNO = 4;

    // Each packed field is prefixed by an upper case letter giving its index ('A' = 0)

    protected static final int INDEX_INVALID_PACKED_FIELDS = FIELD_LIST_LENGTH; // index beyond the end of the array where the invalid submitted fields go

    /**
     * These are the results of checkPlatformFieldIsOk. CHECK_NOTCHECKED hands the field back to
     * the default equality rule.
     */
    protected static final int CHECK_DIFFERENT = 1;
    protected static final int CHECK_NOTCHECKED = -1;
    protected static final int CHECK_SAME = 0;
   
    protected ISystemServices systemServices;
   
    /**
     * Each set bit excuses a mismatch in the field with that index, and bit 26 covers unrecognised
     * fields. With 0, any mismatch fails the check.
     */
    private int leniencyPolicyBitmask = 0;
   
    public BaseDeviceIdentificationService(ISystemServices systemServices)
    {
        this.systemServices = systemServices;
    }
   
    public boolean checkEnvironmentIsSame(String environmentToCompare) 
    {
        String fields[] = unpackEnvironment(environmentToCompare);
        boolean enviromentIsSame = true;
        
        if (fields == null) {
            return true;
        }
        // This array has FIELD_LIST_LENGTH slots and the unpacked one has one more. So fields[i]
        // stays in range in the loop, and the extra slot is checked separately below.
        String[] internalEnvironment = getInternalEnvironment();
        int errorBitmask = 0;

        for (int i=0;i < internalEnvironment.length;i++) {
            // A field absent on both sides is not compared.
            if (!((internalEnvironment[i] == null) && (fields[i] == null))) {
                if (!checkFieldIsOk(i, internalEnvironment[i], fields[i])) {
                    errorBitmask |= (1 << i);
                }
            }
        }
        
        // if we were given extra fields that we don't understand - invalidate it for safety
        if (fields[INDEX_INVALID_PACKED_FIELDS] != null) {
            errorBitmask |= (1 << INDEX_INVALID_PACKED_FIELDS);;
        }

        // Only errors in fields not excused by the leniency bits make the environment differ.
        if ((~leniencyPolicyBitmask & errorBitmask) != 0) {
            enviromentIsSame = false;
        }
        return enviromentIsSame;
    }

    String[] getInternalEnvironment()
    {
        // Common fields are filled before platform-specific ones, so a platform can overwrite
        // them. Slots nobody fills stay null, and unless the platform check says otherwise, a null
        // slot accepts any submitted value.
        String fields[] = new String[FIELD_LIST_LENGTH];
       
        // Common fields unpacked from environment
        populateCommonFields(fields);
         
        // Fields unpacked from environment which are specific to a particular platform
        populatePlatformSpecificEnvironmentFields(fields);
       
        return fields;
    }
   
    void populateCommonFields(String[] fields) {
        fields[INDEX_C__MODEL] = systemServices.getDeviceModel(); 
        fields[INDEX_D__UNIQUE_ID] = systemServices.getUniqueId();
        fields[INDEX_S__SERIALNO] = systemServices.getDeviceId();
    }

    protected abstract void populatePlatformSpecificEnvironmentFields(String[] fields);
    
    /**
     * Check if a field is OK, returns true if the incoming field is the same as the internal field or if
     * the internal value is null.
     */
    boolean checkFieldIsOk(int fieldPosition, String internalField, String fieldToCheck) 
    {
        // Indices 0 to 4 always use the default rule. Other indices ask the platform first and
        // fall back to the default rule only on CHECK_NOTCHECKED.
        if((fieldPosition != INDEX_A__APP_ID) && (fieldPosition != INDEX_B__PLATFORM) 
            && (fieldPosition != INDEX_C__MODEL) && (fieldPosition != INDEX_D__UNIQUE_ID) 
            && (fieldPosition != INDEX_S__SERIALNO)) 
        {
            int ret = checkPlatformFieldIsOk(fieldPosition, internalField, fieldToCheck);
            if(ret == CHECK_SAME) {
                return true;
            } else if (ret == CHECK_DIFFERENT) {
                return false;
            }
        }
        // Default rule: a null internal value accepts anything. Otherwise the submitted value must
        // be present and equal exactly.
        return (internalField == null) || ((fieldToCheck != null) && fieldToCheck.equals(internalField));
    }

    /**
     * Platform specific check of a field.
     * 
     * @return CHECK_SAME, CHECK_DIFFERENT or CHECK_NOTCHECKED
     */
    protected abstract int checkPlatformFieldIsOk(int fieldPosition, String internalField, String fieldToCheck);

    String[] unpackEnvironment(String environment) 
    {
        if (environment == null) 
        {
            return null;
        }

        String fields[] = new String[FIELD_LIST_LENGTH+1];  // one more for the invalid combined fields

        // Packed values can therefore never contain "|".
        String encodedFields[] = Utilities.split(environment, SEPARATOR_FIELDS);

        // Empty segments are skipped, and a repeated letter keeps the last value. For example
        // "Cabc|7q|C|Cxyz" gives index 2 = "xyz" and an invalid slot of "7q|C": '7' maps below 0,
        // and a bare letter carries no value.
        for (int i = 0; i < encodedFields.length; i++) {
            if ((encodedFields[i] != null) && (encodedFields[i].length() > 0)) {
                int fieldIndex = (encodedFields[i].charAt(0) - 'A');
                // Lower-case letters and any other character past 'Z' also fall outside this
                // range.
                if ((fieldIndex >= 0) 
                && (fieldIndex < FIELD_LIST_LENGTH) 
                && (encodedFields[i].length() > 1)) 
                {
                    fields[fieldIndex] = encodedFields[i].substring(1);
                } else 
                { 
                    // field which we don't understand so add whole thing to the combined field
                    if (fields[INDEX_INVALID_PACKED_FIELDS] == null) {
                        fields[INDEX_INVALID_PACKED_FIELDS] = encodedFields[i]; 
                    } else {
                        fields[INDEX_INVALID_PACKED_FIELDS] += SEPARATOR_FIELDS + encodedFields[i];
                    }
                }
            }
        }

        return fields;
    }
}
