/*
 * Drives a Shelly Duo/RGBW light through its HTTP API. init declares eight output pins (on/off,
 * brightness, white, red, green, blue, colour temperature, colour mode) and one power input.
 * ReadCurrentInputValue parses /status, brings the output pins in line with each reported light's
 * on state and copies the first meter's power into input 0. WriteCurrentOutputValues copies the
 * requested values into the output pins and sends them as a single /light/0 command. Both methods
 * hold the semaphore for the whole call.
 */
package inc.shelly;

import inc.shelly.model.Light;
import inc.shelly.model.Meter25;
import inc.shelly.model.shelly.ShellyModelDuo;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyDuo extends ms_Shelly {
    
    public ms_ShellyDuo() {
        init();
    }
    
    private void init()   {

        shellyModel = new ShellyModelDuo();
        setShellyClass(this.getClass());
        
        // Eight outputs and one input, matching pin indices 0 to 7 and input 0 used below.
        DefineHardWare(ms_ShellyHardwareType.ShellyDUO,8,1, "Shelly Duo / RGBW");
        
        pinOutput.get(0).setType(InputOutputType.DIGIT);
        pinOutput.get(1).setType(InputOutputType.LIGHT_INTENSITY);
        pinOutput.get(1).setDescriptionType("Regola l'intensità luminosa da 0 a 100");
        pinOutput.get(1).setDoubleRangeValue(0, 100);
        
        pinOutput.get(2).setType(InputOutputType.WHITE_INTENSITY);
        pinOutput.get(2).setDescriptionType("Regola l'intensità luminosa da 0 a 100");
        pinOutput.get(2).setDoubleRangeValue(0, 100);
        
        pinOutput.get(3).setType(InputOutputType.COLOR_RED);
        pinOutput.get(3).setDoubleRangeValue(0, 255);
        
        pinOutput.get(4).setType(InputOutputType.COLOR_GREEN);
        pinOutput.get(4).setDoubleRangeValue(0, 255);
        
        pinOutput.get(5).setType(InputOutputType.COLOR_BLUE);
        pinOutput.get(5).setDoubleRangeValue(0, 255);
        
        pinOutput.get(6).setType(InputOutputType.LIGHT_TEMP);
        pinOutput.get(6).setDescriptionType("Temp. della luce (3000 calda o 6700 fredda)");
        // WriteCurrentOutputValues raises values under 3000 to 3000 before sending.
        pinOutput.get(6).setDoubleRangeValue(3000, 6700);
        
        pinOutput.get(7).setType(InputOutputType.DIGIT);
        pinOutput.get(7).setDescriptionType("Se attivo Imposta modalità colore");
        
        pinInput.get(0).setType(InputOutputType.POWER);
    }

    @Override
    public String getControllerName() {
        return "ShellyDuo-DUORGBW";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
        semaphore.lock();
        try {
            //Aggiornato Start time pooling for consider timeout communication for disconnection 
            if(System.currentTimeMillis()>startTimePolling+2000)
                timeOutPolling.set(2000);

            String body=sendHttpCommand("/status");
            if(!body.isEmpty())
            {
                try
                {
                    injsonUtil.setObjectFromJsonString(shellyModel,ShellyModelDuo.class, body);
                    Light[] r=((ShellyModelDuo) shellyModel).getLights();
                    // Light i is compared with output pin i. Only pins that have a V25 element and
                    // whose stored state differs from the device are updated.
                    for(int i=0;i<r.length;i++)
                    {
                        if(pinOutput.get(i).getElemntV25()!=null && pinOutput.get(i).getBooleanValue().get()!=r[i].isIson())
                        {
                            final InputOutputValue pin=pinOutput.get(i);
                            final boolean nwstatus=r[i].isIson();
                            // The Runnable is run directly with run(), on the current thread, so
                            // the update is finished before the loop moves on.
                            Runnable t=new Runnable()
                            {
                                @Override
                                public void run() 
                                {
                                    pin.getElemntV25().setActive(nwstatus);
                                    pin.getBooleanValue().set(nwstatus);
                                }
                            };
                            t.run();
                        }
                    }
                    Meter25[] me=((ShellyModelDuo) shellyModel).getMeters();
                    // Only the first meter is read; an empty meter array throws, the catch logs
                    // it, and the method returns CONTROLLER_INTERNAL_ERROR.
                    pinInput.get(0).setDoubleValue(me[0].getPower());
                    return LCControllerStatusResponse.CONTROLLER_OK;
                }
                catch(Exception ex)
                {
                    Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } finally {
            semaphore.unlock();
        }
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listIO) {
        semaphore.lock();
        try {
            // listIO needs at least eight entries, because index 7 is read later for the mode. The
            // output pins are updated before the command is sent, so they keep the requested
            // values even if the send fails.
            pinOutput.get(0).getBooleanValue().set(listIO.get(0).getBooleanValue().get());
            pinOutput.get(1).setDoubleValue(listIO.get(1).getDoubleValue());
            pinOutput.get(2).setDoubleValue(listIO.get(2).getDoubleValue());
            pinOutput.get(3).setDoubleValue(listIO.get(3).getDoubleValue());
            pinOutput.get(4).setDoubleValue(listIO.get(4).getDoubleValue());
            pinOutput.get(5).setDoubleValue(listIO.get(5).getDoubleValue());
            pinOutput.get(6).setDoubleValue(listIO.get(6).getDoubleValue());

            // The casts drop fractions, so 55.9 is sent as 55.
            int light=(int)listIO.get(1).getDoubleValue();
            int white=(int)listIO.get(2).getDoubleValue();
            int red=(int)listIO.get(3).getDoubleValue();
            int green=(int)listIO.get(4).getDoubleValue();
            int blue=(int)listIO.get(5).getDoubleValue();
            int temp=(int)listIO.get(6).getDoubleValue();
            
            // Only the lower bound is enforced: 0 becomes 3000, while a value above 6700 is sent
            // unchanged.
            if(temp<3000)
                temp=3000;
            
            // The brightness value is sent as both brightness and gain. For example: on, 80, 0,
            // 255, 0, 0, colour mode and 0 produce
            // /light/0?turn=on&brightness=80&white=0&gain=80&red=255&green=0&blue=0&mode=color&temp=3000.
            String sito="/light/0?turn="+(listIO.get(0).getBooleanValue().get()?"on":"off")+"&brightness="+(light)+"&white="+(white)+"&gain="+(light)+"&red="+(red)+"&green="+green+"&blue="+blue+"&mode="+(listIO.get(7).getBooleanValue().get()?"color":"white")+"&temp="+(temp);

            String rest= sendHttpCommand(sito);
            // An empty reply is the only failure detected here; any non-empty body counts as
            // success.
            if(rest.isEmpty())
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } catch (Exception ex) {
            Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
            return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    /**
     * Notifications are ignored; this device's state is read only by polling.
     */
    @Override
    public void onMyShelterSendMessage(LCMessage msg) {
        
    }
}
