/*
 * Lists the supported device kinds; each adapter passes one to DefineHardWare to identify its
 * hardware.
 */
package inc.shelly;

public enum ms_ShellyHardwareType{
     Shelly25
    ,Shelly25_Rollers
    ,Shelly1X1 
    ,ShellyDUO 
    ,ShellyEM 
    ,ShellyDoorWindow
    ,ShellyFlood
    ,ShellyHT
    ,ShellyDimmer2
    ,ShellyButton1
    ,ShellyMotion
    ,ShellyMotion2
    ,ShellyRGBW2 
    ,ShellyPro4PM
}
