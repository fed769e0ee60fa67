/*
 * Provides a Redfish-based inventory and health plugin for one node. connect builds an
 * asynchronous HTTP client from the inherited address, port and credentials, and starts an
 * existence check. getInventoryInformationMeasurement and getHealthMeasurement each create a local
 * handler object that acts as both request starter and callback. Its start() looks up a capability
 * entry in the configuration, then hands itself to AsyncRedfishCommands, which calls it back with
 * a list of result lists. The callback maps that data to EntityInventoryData or an
 * EntityHealthData array and passes it to the caller's handler. Both measurements rely on the
 * shared client, isConnected and resourceURIMap state, so connect must come first.
 */
package veldanix;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.Component;
import com.intel.dcm.intf.plugin.helpers.ComponentFaultHelper;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryItemStatus;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryMemory;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryMemoryDimm;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryNetwork;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryNetworkNIC;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryProcessor;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryProcessorCore;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryStorage;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryStorageDisk;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryStorageRAIDHealth;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import ni.asynchttplib.AsyncHttpClientStub;
import ni.asynchttplib.AsyncRedfishCommands;
import ni.asynchttplib.RedfishAttribute;
import ni.asynchttplib.RedfishConfigEntry;
import ni.asynchttplib.RedfishInventoryBasicImpl;
import ni.asynchttplib.RedfishInventoryConfig;
import ni.asynchttplib.RedfishInventoryExistCheckHandler;

/**
 * Fields used here without a declaration (address, port, user, password, isConnected,
 * resourceURIMap) are inherited from RedfishInventoryBasicImpl, and this class reads and writes
 * them directly.
 */
public class redfishInventoryImpl  extends RedfishInventoryBasicImpl  {

	private static final String RedfishPluginConfigFileName = "dellIdracInventoryRedfishConfig.xml"; 
	private static final String InventoryEntryName = "INVENTORY Dell iDRAC8";
	
	/**
	 * Read once in the constructor; every later start() looks up its capability entry here, so a
	 * failed read affects all measurements of this instance.
	 */
	RedfishInventoryConfig redfishInventoryConfig;
	
	public redfishInventoryImpl(){
		redfishInventoryConfig = new RedfishInventoryConfig(RedfishPluginConfigFileName,InventoryEntryName);
		try {
			// A read failure is only logged, and the object is still constructed; the caller is
			// never told that the configuration failed to load.
			redfishInventoryConfig.readConfig();
		} catch (Exception e) {
			PluginLogger.warn("VeldaNixImpl fails to read redfish config file!");
		}
	}
	
	/**
	 * timeout copies this static value when each instance is created, so changing defaultTimeout
	 * later affects only instances built after the change.
	 */
	static int defaultTimeout = 15;
	/**
	 * Passed to setVerifyCert when the client is built, so it only takes effect on the next client
	 * creation in connect.
	 */
	boolean enableAuth = true;
	int timeout = redfishInventoryImpl.defaultTimeout;
	
	//resource information
	AsyncHttpClientStub client;
	/**
	 * Shared by both measurement handlers and overwritten on each start() call; it holds the
	 * configuration entries of the platform named by getInventoryEntryName().
	 */
	public HashMap<RedfishAttribute,RedfishConfigEntry> platform ;
	
	/**
	 * Reports "not supported" through the handler as an asynchronous error with a null result,
	 * instead of throwing, so callers see it the same way as other failures; only a null handler
	 * throws.
	 */
	private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}
		nceh.handleEvent(null, new PluginUnsupportedOperationException("Not supported in this platform"));
		return;
	}
	
	/**
	 * @override
	 */
	public void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException,
			PluginInitializationException {
		// A null handler is rejected synchronously, because every later result, including errors,
		// is delivered only through nceh.
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}
		// Connection state and the cached resource URIs are reset before the check runs, so stale
		// URIs from an earlier session are never reused; the measurement methods refuse to run
		// while isConnected is false.
		isConnected.set(false);
		
		// Clear cache for resource map
		resourceURIMap.clear();
		
		// The client is built only when none exists, so changed address or credentials take effect
		// only after disconnect has dropped the old client. Integer.parseInt throws
		// NumberFormatException out of connect when port is not numeric.
		if(client == null){
			client = new AsyncHttpClientStub(address, Integer.parseInt(port),true);
			client.setCredential(user, password);
			client.setVerifyCert(enableAuth);
			client.setSoTimeout(timeout);
			client.setConnTimeout(timeout);
			// Socket and connect timeouts both use the same timeout value, which defaults to 15,
			// and each request gets a retry count of 2.
			client.setRetryCnt(2);
		}
		
		// Check whether server is alive? Check the version of resource map
		(new RedfishInventoryExistCheckHandler(client, nceh,this)).start();
	}
	

	/**
	 * @override
	 */
	public void disconnect() {
		// Dropping the reference makes the next connect build a fresh client with the current
		// address, port and credentials; the cache and the connected flag are cleared as in
		// connect.
		if(client != null){
			client = null;
		}
		isConnected.set(false);
		resourceURIMap.clear();
	}

	/**
	 * @override
	 */
	public boolean setNodeProperties(Properties nodeProperties) {
		// Returns true when any of address, user or password changed, and false for null or empty
		// input without touching any field.
		if((nodeProperties == null)||(nodeProperties.size()== 0)){
			return false;
		}
		
		boolean ret = false;
		
		 // A present key changes the value only when it differs; a missing key resets the field to
		 // "" and counts as a change. For example, properties holding only the current address
		 // leave the address alone, blank the user and password, and return true.
		 if(nodeProperties.containsKey(EntityProperty.BMC_ADDRESS.toString())){
			String newAddress = nodeProperties.getProperty(EntityProperty.BMC_ADDRESS.toString());
			if((newAddress != null)&&(!address.equals(newAddress))){
				address = newAddress;
				ret = true;
			}
		} 
		else
		{
			address = "";
			ret = true;
		}
		if(nodeProperties.containsKey(EntityProperty.BMC_USER.toString())){
			String newUserName = nodeProperties.getProperty(EntityProperty.BMC_USER.toString());
			if((newUserName != null)&&(!user.equals(newUserName))){
				user = newUserName;
				ret = true;
					}
		}
		else
		{
			user = "";
			ret = true;
		}
		
		if(nodeProperties.containsKey(EntityProperty.BMC_PASSWORD.toString())){
			String newPassWord = nodeProperties.getProperty(EntityProperty.BMC_PASSWORD.toString());
			if((newPassWord != null)&&(!password.equals(newPassWord))){
				password = newPassWord;
				ret = true;
			}
		} 
		else
		{
			password = "";
			ret = true;
		}
		
		// The return value reports only whether something changed; it does not reconnect, and an
		// existing client keeps its old settings until disconnect and connect.
		return ret;
	}

	/**
	 * Delivers one EntityInventoryData to nceh, either built from the Redfish data or empty when
	 * anything fails; a null nceh throws before any request is made.
	 */
	public void getInventoryInformationMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}
		// Local class that both starts the request and receives the asynchronous callback, keeping
		// the partial results in its fields between switch cases.
		class GetInventoryInformationMeasurementHandler implements NodeCommEventHandler{
			NodeCommEventHandler handler;
			/**
			 * The inventory entry and the per-item arrays are filled in by start() and by the
			 * callback; any array whose result list never arrives stays null.
			 */
			EntityInventoryData ret = null;
			RedfishConfigEntry inventoryItem ;
			/**
			 * Shared write position for whichever array the current switch case is filling; each
			 * case resets it to 0 before its loop.
			 */
			int index1 = 0;
			
			EntityInventoryProcessorCore[] processorCores ;
			EntityInventoryMemoryDimm[] memoryDimm ;
			EntityInventoryStorageDisk[] storageDisks;
			EntityInventoryNetworkNIC[] networkPorts;
			EntityInventoryStorageRAIDHealth[] storageRAID;
			
			/**
			 * A value of -1 or null means "not read"; the final status checks rely on these
			 * defaults to mark sections INVALID.
			 */
			double Field_TotalSystemMemoryGiB = -1;
			int Field_ProcessorCount = -1;
			int Field_NicCount = -1;
			int Field_DriveCount = -1;
			int Field_Raidcount = -1;
			String Field_ManagerType = null;
			String Field_ManagerFirmwareVersion = null;
			String Field_Manufacturer = null;
			String Field_ProductModel = null;
			String Field_SKU = null;
			String Field_SerialNumber = null;
			
			@Override
			public int handleEvent(Object unknown, Throwable e) {
				try{
					handleEventMethod(unknown, e);
				}catch(Exception ee){
					PluginLogger.warn( getNodeAddress() + "handleEvent failed with exception:"+ ee.getMessage());
					
					ret = new EntityInventoryData();
					handler.handleEvent(ret, null);
				}
				return 0;
			}
			
			public int handleEventMethod(Object unknown, Throwable e) {
				// Success requires no error and a non-null payload, which is cast to a list of
				// result lists, one per position, each holding one map of property values per
				// resource.
				if((e == null)&&(unknown != null)){
					ArrayList<ArrayList<HashMap<String, String>>> totalRetList = (ArrayList<ArrayList<HashMap<String, String>>>) unknown;
					
					int index = 0;
				
				    for(ArrayList<HashMap<String, String>> item : totalRetList)
				    {
				    	// Only positions 0, 1, 3, 5, 7, 8, 10 and 11 are read; lists at any other
				    	// position are skipped, but they still advance index.
				    	switch(index)
				    	{
				    	case 0: //MONITOR_ATTRIBUTE_SYSTEMS
				    	{
				    		if(item.size()> 0)
				    		{
				    			// Memory total and processor count are parsed in one try, so a bad
				    			// memory value also leaves the processor count at -1 and makes the
				    			// processor section INVALID.
				    			try{
				    				Field_TotalSystemMemoryGiB = Double.parseDouble(item.get(0).get("MemorySummary|TotalSystemMemoryGiB"));
				    				Field_ProcessorCount = Integer.parseInt(item.get(0).get("ProcessorSummary|Count"));
				    			}catch(Exception ee){
									PluginLogger.warn( getNodeAddress() + "get inventory information: Parse MemorySummary|TotalSystemMemoryGiB or  ProcessorSummary|Count failed! "+ ee.getMessage());
								}
				    			// Identity strings come from the first map only and may be null
				    			// when the key is absent, which later makes the top-level status
				    			// INVALID.
				    			Field_Manufacturer= item.get(0).get("Manufacturer");
				    			Field_SKU= item.get(0).get("SKU"); 
				    			Field_SerialNumber= item.get(0).get("SerialNumber"); 
				    		}	
				    	}
				    	break;
				    	case 1: //MONITOR_ATTRIBUTE_PLATFORM
				    	{
				    		if(item.size()> 0)
				    		{
				    			Field_ProductModel= item.get(0).get("Model"); 
				    			Field_ManagerFirmwareVersion= item.get(0).get("FirmwareVersion"); 
				    			Field_ManagerType= item.get(0).get("Id");
				    		}	
				    	}
				    	break;
				    	
				    	case 3: //MONITOR_ATTRIBUTE_PROCESSORS
				    	{
				    		if(item.size()> 0)
				    		{
				    		
				    			// One processor entry per map; an entry whose setters throw is
				    			// still kept, but without the VALID status.
				    			processorCores = new EntityInventoryProcessorCore[item.size()];
				    			index1 = 0;
				    			for(HashMap<String, String> subitem : item)
				    			{
				    				processorCores[index1] = new EntityInventoryProcessorCore();
				    				
				    				try{
					    				// A non-blank speed gets a unit suffix, for example "3600"
					    				// becomes "3600 MHz"; a null or blank speed becomes null.
					    				String maxSpeed = subitem.get("MaxSpeedMHz");
					    				if((maxSpeed != null)&&(maxSpeed.trim().length()>0))
					    				{
					    					maxSpeed += " MHz";
					    				}
					    				else
					    				{
					    					maxSpeed = null;
					    				}
					    				processorCores[index1].setProcessorMaxFreq(maxSpeed);
					    				processorCores[index1].setProcessorName(subitem.get("Name"));
					    				processorCores[index1].setProcessorModel(subitem.get("Model"));
					    				processorCores[index1].setProcessorInstructionSet(subitem.get("InstructionSet"));
					    				processorCores[index1].setProcessorManufacturer(subitem.get("Manufacturer"));
					    				processorCores[index1].setProcessorTotalCores(subitem.get("TotalCores"));
		    						}catch(Exception ee){
										index1 ++;
										continue;
									}
				    				
				    				processorCores[index1].setProcessorCoreInformationStatus(EntityInventoryItemStatus.VALID);
				    				index1 ++; 
				    			}
				    		}
				    		else
							{
								processorCores = new EntityInventoryProcessorCore[1];
								processorCores[0] = new EntityInventoryProcessorCore();
								
							}
				    	}
				    	break;
				    	case 5: //MONITOR_ATTRIBUTE_MEMORY
				    	{
				    		if(item.size()> 0)
				    		{
				    			// One DIMM per map. CapacityMiB is passed unchanged to
				    			// setDimmSizeMB, so "16384" is stored as 16384.
				    			memoryDimm = new EntityInventoryMemoryDimm[item.size()];
				    			index1 = 0;
				    			int temp = 0;
				    			for(HashMap<String, String> subitem : item)
				    			{
				    				memoryDimm[index1] = new EntityInventoryMemoryDimm(); 
				    				
				    				try{
	    								temp = Integer.parseInt(subitem.get("CapacityMiB"));
				    					memoryDimm[index1].setDimmSizeMB(temp);
				    				}catch(Exception ee){
										PluginLogger.warn( getNodeAddress() + "get inventory information: parse memory CapacityMiB failed! "+ ee.getMessage());
										
										// On a parse failure the size is set to 0 and the
										// remaining fields of this DIMM are skipped, leaving it
										// without the VALID status; the speed failure below works
										// the same way with frequency 0.
										memoryDimm[index1].setDimmSizeMB(0);
										index1 ++;
										continue;
									}
				    				
				    				try{
	    								temp = Integer.parseInt(subitem.get("OperatingSpeedMhz"));
				    					memoryDimm[index1].setFreqMHz(temp);
				    				}catch(Exception ee){
										PluginLogger.warn( getNodeAddress() + "get inventory information: parse memory OperatingSpeedMhz failed! "+ ee.getMessage());
										
										memoryDimm[index1].setFreqMHz(0);
										index1 ++;
										continue;
									}
				    				
				    				try
				    				{
				    					memoryDimm[index1].setDimmType(subitem.get("MemoryDeviceType"));
				    					memoryDimm[index1].setManufacturer(subitem.get("Manufacturer"));
				    					memoryDimm[index1].setPartNumber(subitem.get("PartNumber"));
					    				memoryDimm[index1].setSocketLocator(subitem.get("DeviceLocator"));
				    				}catch(Exception ee){
										index1 ++;
										continue;
									}
				    				
				    				memoryDimm[index1].setMemoryDimmInformationStatus(EntityInventoryItemStatus.VALID);
				    				index1 ++; 
				    			}
				    		}
				    		else
							{
								memoryDimm = new EntityInventoryMemoryDimm[1];
								memoryDimm[0] = new EntityInventoryMemoryDimm();
								
							}
				    	}
				    	break;
				    	case 7: //MONITOR_ATTRIBUTE_STORAGES_RAID_HEALTH
				    	{
				    		// Counts start at 0 only when this position is present, so they stay
				    		// -1 and the storage section is INVALID when no RAID list arrives.
				    		Field_DriveCount = 0;
				    		Field_Raidcount = 0;
				    		if(item.size()> 0)
				    		{
				    			//sometimes, it may be empty
				    			int tempsize = 0;
				    			// Empty maps are not counted. For example, three maps with one
				    			// empty gives an array of 2, and all empty maps give one default
				    			// entry so the array is never zero-length.
				    			for(HashMap<String, String> subitem : item)
				    			{
				    				if(!subitem.isEmpty())
				    					tempsize++;
				    			}
				    			if(tempsize == 0)
				    			{
				    				tempsize = 1;
				    				storageRAID = new EntityInventoryStorageRAIDHealth[tempsize];
				    				storageRAID[0] = new EntityInventoryStorageRAIDHealth();
				    			}
				    			else
				    				storageRAID = new EntityInventoryStorageRAIDHealth[tempsize];
				    			
				    			index1 = 0;
				    			for(HashMap<String, String> subitem : item)
				    			{
				    				// Skipping empty maps here matches the count above, so index1
				    				// never passes the end of storageRAID.
				    				if(subitem.isEmpty())
				    					continue;
				    				storageRAID[index1] = new EntityInventoryStorageRAIDHealth();
				    				
				    				try{
				    					storageRAID[index1].setRAIDHealth(subitem.get("Status|Health"));
				    					storageRAID[index1].setRAIDState(subitem.get("Status|State"));
				    					// Drive counts from all controllers are summed, for
				    					// example "4" and "2" give 6. If parsing fails, health and
				    					// state are already set, but the entry is neither counted
				    					// nor marked VALID.
				    					Field_DriveCount += Integer.parseInt(subitem.get("Drives@odata.count"));
				    				}catch(Exception ee){
										index1 ++;
										continue;
									}
				    				
				    				Field_Raidcount ++;
				    				
				    				storageRAID[index1].setRAIDInformationStatus(EntityInventoryItemStatus.VALID);
				    				index1 ++; 
				    			}
				    		}
				    		else
							{
								storageRAID = new EntityInventoryStorageRAIDHealth[1];
								storageRAID[0] = new EntityInventoryStorageRAIDHealth();
								
							}
				    	}
				    	break;
				    	case 8: // MONITOR_ATTRIBUTE_STORAGES_DISK
				    	{
				    		if(item.size()> 0)
				    		{
				    			storageDisks = new EntityInventoryStorageDisk[item.size()];
				    			index1 = 0;
				    			for(HashMap<String, String> subitem : item)
				    			{
				    				storageDisks[index1] = new EntityInventoryStorageDisk();
				    				
				    				
				    				// CapacityBytes is divided by 1000 three times (decimal GB),
				    				// so "480103981056" becomes about 480.1. On failure the
				    				// capacity is 0 and the other disk fields stay unset.
				    				try{
				    					//Convert Bytes to GB
	    								double tempDouble = Double.parseDouble(subitem.get("CapacityBytes"))/1000/1000/1000;
				    					storageDisks[index1].setCapacityGB(tempDouble);
				    				}catch(Exception ee){
										PluginLogger.warn( getNodeAddress() + "get inventory information: parse storage CapacityBytes failed! "+ ee.getMessage());
										storageDisks[index1].setCapacityGB(0);
				    					
										index1 ++;
										continue;
									}
				    				
				    				
				    				try{
						    			storageDisks[index1].setInterfaceType(subitem.get("Protocol"));
						    			storageDisks[index1].setMediaType(subitem.get("MediaType"));
						    			
						    			//location: ["Slot: 0", "Slot Number: 0"] ==> Slot: 0
						    			String tempStr = subitem.get("Location");
						    			// Brackets and double quotes are removed, but the commas
						    			// between list items are kept, so a two-item list becomes
						    			// both items joined by ", ". A null or empty location
						    			// becomes "".
						    			if((tempStr != null)&&(!tempStr.isEmpty()))
						    			{
						    				tempStr = tempStr.replaceAll("\\[", "");
						    				tempStr = tempStr.replaceAll("\\]", "");
						    				tempStr = tempStr.replaceAll("\"", "");   				
						    			}
						    			else
						    			{
						    				tempStr = "";
						    			}
						    			
						    			storageDisks[index1].setLocation(tempStr);
						    			storageDisks[index1].setModel(subitem.get("Model"));
						    			storageDisks[index1].setDeviceName(subitem.get("Name"));
						    			storageDisks[index1].setSerialNumber(subitem.get("SerialNumber")); 
				    				}catch(Exception ee){
										index1 ++;
										continue;
									}
				    				
				    				storageDisks[index1].setDiskInformationStatus(EntityInventoryItemStatus.VALID);
				    				index1 ++;
				    				 
				    			}
				    		}
				    		else
							{
								storageDisks = new EntityInventoryStorageDisk[1];
								storageDisks[0] = new EntityInventoryStorageDisk();
								
							}
				    	}
				    	break;
				    	case 10:// MONITOR_ATTRIBUTE_NICS_PORT_NUM
				    	{
				    		// Only the first map's port count is read; an empty list or a missing
				    		// or non-numeric value throws here, and the count stays -1, which
				    		// makes the network section INVALID.
				    		try{
				    			Field_NicCount = Integer.parseInt(item.get(0).get("Controllers|Links|NetworkPorts@odata.count"));
				    			
				    		}catch(Exception e1){
				    			// NIC count stays -1 when it cannot be read
							}
				    	}
				    	break;
				    	case 11: // MONITOR_ATTRIBUTE_NICS_MAC
				    	{
				    		if(item.size() > 0)
				    		{
				    			// One NIC per map, taking its MAC from the bracketed and quoted
				    			// list form.
				    			networkPorts = new EntityInventoryNetworkNIC[item.size()];
				    			index1 = 0;
				    			for(HashMap<String, String> subitem : item)
				    			{
				    				networkPorts[index1] = new EntityInventoryNetworkNIC();
				    				
				    				//mac//["FF:FF:FF:FF:FF:FF"] only one MAC  ==> FF:FF:FF:FF:FF:FF
				    				try{
				    					// A missing address makes replaceAll throw on null; the
				    					// catch then leaves this NIC without a MAC and without the
				    					// VALID status.
				    					String tempStr = subitem.get("AssociatedNetworkAddresses");
	    								
	    								tempStr = tempStr.replaceAll("\\[", "");
	    				    			tempStr = tempStr.replaceAll("\\]", "");
	    								tempStr = tempStr.replaceAll("\"", "");
	    								
	    				    			networkPorts[index1].setMacAddress(tempStr);
				    				}catch(Exception ee){
										index1 ++;
										continue;
									}
				    				
				    				networkPorts[index1].setNetworkNICInformationStatus(EntityInventoryItemStatus.VALID);
				    				index1 ++;
				    			}
				    		}
				    		else
							{
								networkPorts = new EntityInventoryNetworkNIC[1];
								networkPorts[0] = new EntityInventoryNetworkNIC();
								
							}
				    	}
				    	break;
				    	}	
				    	
				    	// index counts every list in order, including the skipped ones, so the
				    	// case numbers depend on the position of each result list.
				    	index ++;
				    }
				    
				    EntityInventoryItemStatus status;
				    
				    // Each section is VALID only when its count was read and its array is
				    // non-empty; arrays built here always have at least one entry once their case
				    // has run.
				    if((Field_ProcessorCount > 0)&&(processorCores.length > 0))
				    {
				    	status = EntityInventoryItemStatus.VALID;
				    }
				    else
				    {
				    	status = EntityInventoryItemStatus.INVALID;
				    }
				    
				    EntityInventoryProcessor processor = new EntityInventoryProcessor(status,processorCores,Field_ProcessorCount);
				    
				    if((Field_TotalSystemMemoryGiB > 0 )&&(memoryDimm.length > 0))
				    {
				    	status = EntityInventoryItemStatus.VALID;
				    }
				    else
				    {
				    	status = EntityInventoryItemStatus.INVALID;
				    }
				    EntityInventoryMemory memory = new EntityInventoryMemory(Field_TotalSystemMemoryGiB,status,memoryDimm);
				    
				    
					// Storage needs the drive count and RAID count from position 7 as well as both
					// arrays, so disks without RAID data still give an INVALID storage section.
					if((Field_DriveCount >= 0 )&&(storageDisks.length > 0)&&(Field_Raidcount >= 0 )&&(storageRAID.length > 0))
				    {
				    	status = EntityInventoryItemStatus.VALID;
				    }
				    else
				    {
				    	status = EntityInventoryItemStatus.INVALID;
				    }
				    EntityInventoryStorage storage = new EntityInventoryStorage(storageDisks,Field_DriveCount,storageRAID,Field_Raidcount,status);
				    
				    
				    if((Field_NicCount>= 0 )&&(networkPorts.length > 0))
				    {
				    	status = EntityInventoryItemStatus.VALID;
				    }
				    else
				    {
				    	status = EntityInventoryItemStatus.INVALID;
				    }
				    
				    EntityInventoryNetwork nic = new EntityInventoryNetwork(status,Field_NicCount,networkPorts);
				    
				    // The top-level status is VALID only when all six identity strings were
				    // present; the section statuses above do not affect it.
				    if( (Field_Manufacturer != null)&&(Field_ProductModel != null)&&(Field_ManagerType != null)&&
				    	(Field_ManagerFirmwareVersion != null)&&(Field_SKU != null)&&(Field_SerialNumber != null ))
				    {
				    	status = EntityInventoryItemStatus.VALID;
				    }
				    else
				    {
				    	status = EntityInventoryItemStatus.INVALID;
				    }

				    ret = new EntityInventoryData(status, -1, null, Field_Manufacturer, 
							Field_ProductModel, Field_ManagerType, Field_ManagerFirmwareVersion, 
							Field_SKU, Field_SerialNumber, processor, memory, 
							storage, nic);
					
					// Passes e, which is null on this path, so the caller sees a success even when
					// some sections are INVALID.
					handler.handleEvent(ret, e);
					return 0;
				}
				else
				{
					// A missing payload or a reported error both end up here and are reported as
					// an empty EntityInventoryData with no error.
					PluginLogger.warn( getNodeAddress() + "get inventory information failed with exception:"+ e.getMessage()+" unknown is null!");
				
					ret = new EntityInventoryData();
					handler.handleEvent(ret, null);
					return 0;
				}
			}
			
			public GetInventoryInformationMeasurementHandler(NodeCommEventHandler handler){
				this.handler = handler;
			}
			
			public void start() {
				
				 // Rejects the call with a communication error through the handler when the
				 // connection has not been established, so no request is sent.
				 if(!isConnected.get()){
					 handler.handleEvent(null, new PluginCommunicationException("Node is not Connected!"));
					 return;
				 }
				
				try {
						
					 // The configuration is looked up again on every call; a missing capability
					 // entry or an empty configItems list is reported as unsupported.
					 platform = redfishInventoryConfig.platforms.get(redfishInventoryConfig.getInventoryEntryName());
					 inventoryItem = platform.get(RedfishAttribute.MONITORING_IVENTORY_REDFISH_CAPABILITY);
					 if ((inventoryItem == null)||(inventoryItem.configItems.length == 0))
					 {
							unSupportFunction(handler);
							return;
					 }
					
					 // Passes this object as the callback, so handleEvent above receives the
					 // collected values; resourceURIMap lets repeated calls reuse resolved URIs
					 // until connect or disconnect clears it.
					 AsyncRedfishCommands.GeValueSetByConfigEntry(this, client, inventoryItem,resourceURIMap);

					} catch (Exception e) {
						// Errors thrown while starting, such as a missing platform entry, go to
						// the caller with a null result and the original exception.
						PluginLogger.error( getNodeAddress() + "Get inventory information failed  with exception:"+ e.getMessage());
						handler.handleEvent(null, e);
					}
			}    
		}
		(new GetInventoryInformationMeasurementHandler(nceh)).start(); 
		
	}

	
	/**
	 * Delivers an array of EntityHealthData to nceh: one optional SYSTEM entry and one RAID entry
	 * for each storage resource that has both health and state.
	 */
	public void getHealthMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
		
		if(nceh == null){
			throw new PluginIllegalArgumentException();
		}
		
		// Local class acting as request starter and callback, like the inventory handler, but with
		// the health capability entry.
		class GetHealthMeasurementHandler implements NodeCommEventHandler{
			NodeCommEventHandler handler;
			ArrayList<EntityHealthData> ret;
			RedfishConfigEntry inventoryItem;
			
			String systemHealth =null;
			String systemState = null;
			ArrayList<String> raidHealth = null;
			ArrayList<String> raidState = null;
			
			
			/**
			 * Any exception while building the result is logged, and the caller gets an empty
			 * array with no error.
			 */
			@Override
			public int handleEvent(Object unknown, Throwable e) {
				try{
					handleEventMethod(unknown, e);
				}catch(Exception ee){
					PluginLogger.warn( getNodeAddress() + "HealthEvent failed with exception:"+ ee.getMessage());
					
					ret = new ArrayList<EntityHealthData>();
					handler.handleEvent(ret.toArray(new EntityHealthData[0]), null);
				}
				return 0;
			}
			
			public int handleEventMethod(Object unknown, Throwable e) {
				if((e == null)&&(unknown != null)){
				
					ret = new ArrayList<EntityHealthData>();
					// The two lists are filled in step so that position i in each refers to the
					// same storage resource.
					raidHealth = new ArrayList<String>();
					raidState = new ArrayList<String>();
					
					int index = 0;
					
					ArrayList<ArrayList<HashMap<String, String>>> totalRetList = (ArrayList<ArrayList<HashMap<String, String>>>) unknown;
				    for(ArrayList<HashMap<String, String>> item : totalRetList)
				    {
				    	switch(index)
				    	{
				    	case 0: //MONITOR_ATTRIBUTE_HEALTH_STATUS
				    	{
				    		if(item.size()> 0)
				    		{
				    			systemHealth = item.get(0).get("Status|Health");// or HealthRollup
				    			systemState  = item.get(0).get("Status|State"); //Enabled
				    		}	
				    	}
				    	break;
				    	case 2: //MONITOR_ATTRIBUTE_HEALTH_STATUS_STORAGES
				    	{
				    		// Empty maps are skipped for both lists together, which keeps
				    		// raidHealth and raidState the same length.
				    		for(HashMap<String, String> subitem : item)
			    			{
				    			if(subitem.isEmpty())
			    					continue;
				    			raidHealth.add(subitem.get("Status|Health"));
				    			raidState.add(subitem.get("Status|State"));
			    			}
				    	}
				    	break;
				    	default:
				    		break;
				    	}	
				    	index ++;
				    }
				    
				    // The SYSTEM entry is added only when both health and state were read; only
				    // health decides the outcome, so a trimmed "OK" gives NORMAL and anything
				    // else, such as "Warning", gives ERROR.
				    if((systemHealth != null)&&(systemState != null))
				    {
				    	if(systemHealth.trim().equals("OK"))
				    	{
				    		ret.add(new EntityHealthData(Component.SYSTEM.name(), ComponentFaultHelper.HEALTHSTATUS.NORMAL.name(), "OK"));
				    	}
				    	else
				    	{
				    		ret.add(new EntityHealthData(Component.SYSTEM.name(), ComponentFaultHelper.HEALTHSTATUS.ERROR.name(), "Not OK"));
				    	}	
				    }
				    
				    for(int i = 0 ; i<raidHealth.size();i++)
				    {
				    	String health = (raidHealth.get(i) == null) ? null : raidHealth.get(i).trim();
				    	String state = (raidState.get(i) == null) ? null : raidState.get(i).trim();
				    	// A RAID entry is skipped when its health or state is null, empty, or the
				    	// literal text "null"; otherwise health alone picks NORMAL for "OK" or
				    	// ERROR.
				    	if((health != null)&&(!health.isEmpty())&&(!health.equals("null")))
				    	{
				    		if((state != null)&&(!state.isEmpty())&&(!state.equals("null")))
				    		{
				    			if(health.equals("OK"))
				    			{
				    				ret.add(new EntityHealthData(Component.RAID.name(), ComponentFaultHelper.HEALTHSTATUS.NORMAL.name(), "OK"));
				    			}
				    			else
				    			{
				    				ret.add(new EntityHealthData(Component.RAID.name(), ComponentFaultHelper.HEALTHSTATUS.ERROR.name(), "Not OK"));
				    			}
				    		}
				    	}
				    }
					
					// An empty array is a valid result here, for example when neither the system
					// status nor any storage status was read.
					handler.handleEvent(ret.toArray(new EntityHealthData[0]), e);
					return 0;
				}
				
				else
				{
					// A reported error or a missing payload is passed on as an empty array with a
					// null error, so the caller cannot tell it apart from "nothing to report".
					PluginLogger.warn( getNodeAddress() + "get health measure failed with exception:"+ e.getMessage()+" unknown is null!");
					
					ret = new ArrayList<EntityHealthData>();
					handler.handleEvent(ret.toArray(new EntityHealthData[0]), null);
					return 0;
				}
			}
			
			public GetHealthMeasurementHandler(NodeCommEventHandler handler){
				this.handler = handler;
			}
			
			/**
			 * Same connection check and configuration lookup as the inventory handler, using
			 * MONITORING_HEALTH_CAPABILITY.
			 */
			public void start() {
				
				 if(!isConnected.get()){
					 handler.handleEvent(null, new PluginCommunicationException("Node is not Connected!"));
					 return;
				 }
				
				try {
						
					 platform = redfishInventoryConfig.platforms.get(redfishInventoryConfig.getInventoryEntryName());
					 inventoryItem = platform.get(RedfishAttribute.MONITORING_HEALTH_CAPABILITY);
					 if ((inventoryItem == null)||(inventoryItem.configItems.length == 0))
					 {
							unSupportFunction(handler);
							return;
					 }
					 
					 AsyncRedfishCommands.GeValueSetByConfigEntry(this, client, inventoryItem,resourceURIMap); 
					 
					} catch (Exception e) {
						// Unlike the inventory path, errors thrown while starting are delivered
						// with an empty array instead of null, together with the exception.
						PluginLogger.error( getNodeAddress() + "Get health measure failed  with exception:"+ e.getMessage());
						
						ret = new ArrayList<EntityHealthData>();
						handler.handleEvent(ret.toArray(new EntityHealthData[0]), e);
					}
			}    
		}
		
		(new GetHealthMeasurementHandler(nceh)).start(); 
		
		
	}

}
