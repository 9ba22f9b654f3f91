/*
 * Drives a Shelly RGBW2 through the controller's pin model. The constructor sets up eight output
 * pins and two input pins. ReadCurrentInputValue polls the device's /status JSON and copies light
 * on/off state, input level and power into those pins. WriteCurrentOutputValues turns the first
 * six output pins into one /light/0 HTTP request. Both methods hold the inherited semaphore for
 * the whole exchange, so a poll and a write on one instance never run at the same time.
 */
package inc.shelly;

import inc.shelly.model.Input;
import inc.shelly.model.Light;
import inc.shelly.model.Meter25;
import inc.shelly.model.shelly.ShellyModelRGBW2;

import io.InputOutputContainer;
import io.InputOutputType;
import io.InputOutputValue;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccomunication.LCMessage;

import lccontrollerv30.LCControllerStatusResponse;

public class ms_ShellyRGBW2  extends ms_Shelly{
 public ms_ShellyRGBW2(){
     init();
 }

    private void init() {
        
       // The status parser fills this object, and ReadCurrentInputValue casts it to
       // ShellyModelRGBW2, so it must be that type.
       this.shellyModel = new ShellyModelRGBW2();
        setShellyClass(this.getClass());
        // Pins are addressed by index below, so output indexes 0 to 7 and input indexes 0 to 1
        // depend on the counts 8 and 2 given here.
        DefineHardWare(ms_ShellyHardwareType.ShellyRGBW2,8, 2, "Shelly RGBW2");
        // Output 0 is the on/off switch and becomes turn=on or turn=off in
        // WriteCurrentOutputValues.
        pinOutput.get(0).setType(InputOutputType.DIGIT);
         pinOutput.get(1).setType(InputOutputType.COLOR_INTENSITY);
         pinOutput.get(1).setDescriptionType("Regola Intensita del Colore da 0 a 100");
         // 0 to 100 matches the gain parameter that this pin feeds.
         pinOutput.get(1).setDoubleRangeValue(0, 100);
         
         pinOutput.get(2).setType(InputOutputType.WHITE_INTENSITY);
         pinOutput.get(2).setDescriptionType("Regola Intensita del Bianco da 0 a 100");
         pinOutput.get(2).setDoubleRangeValue(0, 100);
         
         pinOutput.get(3).setType(InputOutputType.COLOR_RED);
         pinOutput.get(3).setDescriptionType("Regola il valore del rosso da 0 a 255");
         pinOutput.get(3).setDoubleRangeValue(0, 255);
         
          pinOutput.get(4).setType(InputOutputType.COLOR_GREEN);
         pinOutput.get(4).setDescriptionType("Regola il valore del verde da 0 a 255");
         pinOutput.get(4).setDoubleRangeValue(0, 255);
         
         
          pinOutput.get(5).setType(InputOutputType.COLOR_BLUE);
         pinOutput.get(5).setDescriptionType("Regola il valore del blu da 0 a 255");
         pinOutput.get(5).setDoubleRangeValue(0, 255);
         
         // Outputs 6 and 7 are typed but are never read or written by this class.
         pinOutput.get(6).setType(InputOutputType.OTHER);
         pinOutput.get(7).setType(InputOutputType.OTHER);

         pinInput.get(0).setType(InputOutputType.DIGIT);
         // Input 0 takes the first input's value and input 1 takes the first meter's power.
         pinInput.get(1).setType(InputOutputType.POWER);
    }

    
    
    
    
    @Override
    public String getControllerName() {
        return "ShellyRGBW2";
    }

    @Override
    public LCControllerStatusResponse ReadCurrentInputValue() {
           semaphore.lock();
        try {
            // Once more than 2000 ms have passed since startTimePolling, the polling timeout is
            // set to 2000.
            if(System.currentTimeMillis()>this.startTimePolling+2000){
                timeOutPolling.set(2000);//riduco i tempi di richiesta per la rgbw2
                
            }
            String body = this.sendHttpCommand("/status");
              // An empty body counts as a failed request and gives CONTROLLER_INTERNAL_ERROR.
              if (!body.isEmpty()) {
            try {
       
            injsonUtil.setObjectFromJsonString(shellyModel,ShellyModelRGBW2.class, body);
            Light[] lights = ((ShellyModelRGBW2) shellyModel).getLights();
            for (int i = 0; i < lights.length; i++) {
                // Light i maps to output pin i. A pin is changed only when it has a V25 element
                // and its stored state differs from the device, so unchanged lights cause no
                // updates.
                if (this.pinOutput.get(i).getElemntV25() != null && this.pinOutput.get(i).getBooleanValue().get() != lights[i].isIson()) {
                    InputOutputValue pin = this.pinOutput.get(i);
                    boolean nwstatus=lights[i].isIson();
                    Runnable updatePin = () -> {
                        pin.getElemntV25().setActive(nwstatus);
                        pin.getBooleanValue().set(nwstatus);

                    };
                    // The runnable runs at once on this thread, under the held lock.
                    updatePin.run();
                    
                   
                }
            }
            Input[] inputs = ((ShellyModelRGBW2) shellyModel).getInputs();
            Meter25[] meters = ((ShellyModelRGBW2) shellyModel).getMeters();
            this.pinInput.get(0).setDoubleValue(inputs[0].getInput());
            // Power is cut to a whole number, so 12.7 becomes 12.
            this.pinInput.get(1).setDoubleValue((int) meters[0].getPower());
           
            } catch (Exception ex) {
            Logger.getLogger(ms_Shelly.class.getName()).log(Level.SEVERE, null, ex);
               
             return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
            }
       
              }
              else
                  return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
       
          return LCControllerStatusResponse.CONTROLLER_OK;
         
           } finally {
            // Unlocking in finally frees the lock on every return path, including the early error
            // returns.
            semaphore.unlock();
        }
       
      
    }


    @Override
    public void enableActionShelly(String ip_myshelter, String port_myshelter, String shellyMac) {
         // The loop runs only once, so actions are set only for index 0.
         for (int i = 0; i <1; i++) {
        sendHttpCommand("/settings/actions?index="+i+"&name=out_on_url&enabled=true&urls[]=http://" +ip_myshelter+":"+port_myshelter+ "/Ucommand=send_card_notification?ms_shelly_"+shellyMac, true, false);
        sendHttpCommand("/settings/actions?index="+i+"&name=out_off_url&enabled=true&urls[]=http://" + ip_myshelter+":"+port_myshelter+ "/Ucommand=send_card_notification?ms_shelly_"+shellyMac, true, false);
        }
    }

    @Override
    public LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer listOutPut) {
        semaphore.lock();
        try {
            

            // The requested values are stored in this device's pins before the request is sent, so
            // the pins keep them even if the request fails.
            this.pinOutput.get(0).getBooleanValue().set(listOutPut.get(0).getBooleanValue().get());
            this.pinOutput.get(1).setDoubleValue(listOutPut.get(1).getDoubleValue());
            this.pinOutput.get(2).setDoubleValue(listOutPut.get(2).getDoubleValue());
            this.pinOutput.get(3).setDoubleValue(listOutPut.get(3).getDoubleValue());
            this.pinOutput.get(4).setDoubleValue(listOutPut.get(4).getDoubleValue());
            this.pinOutput.get(5).setDoubleValue(listOutPut.get(5).getDoubleValue());
           
            // The cast truncates, so 57.9 becomes 57.
            int light=(int) listOutPut.get(1).getDoubleValue();
            int white=(int) listOutPut.get(2).getDoubleValue();
            int red=(int) listOutPut.get(3).getDoubleValue();
            int green=(int) listOutPut.get(4).getDoubleValue();
            int blue=(int) listOutPut.get(5).getDoubleValue();
            
            // For example, on with gain 80, white 0 and red 255 gives
            // /light/0?turn=on&white=0&gain=80&red=255&green=0&blue=0.
            String sito="/light/0?turn="+(listOutPut.get(0).getBooleanValue().get()?"on":"off")+"&white="+white+"&gain="+light+"&red="+red+"&green="+green+"&blue="+blue;
            String rest=this.sendHttpCommand(sito);
            if(rest.isEmpty())
                return LCControllerStatusResponse.CONTROLLER_INTERNAL_ERROR;
                          
         
        } finally {
            semaphore.unlock();
        }
        return LCControllerStatusResponse.CONTROLLER_OK;
    }

    /**
     * Messages are ignored for this device.
     */
    @Override
    public void onMyShelterSendMessage(LCMessage msg) {}
   
}
