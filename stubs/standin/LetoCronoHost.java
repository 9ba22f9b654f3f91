// Stand-in for the MyShelter / LetoCrono host (the host program is not rebuilt): it runs one controller
// as the host does, polls it, and hands it the outputs and the notifications typed on standard input.
package standin;

import io.InputOutputContainer;
import io.InputOutputValue;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import lccomunication.LCMessage;
import lccontrollerv30.LCControllerInterface;
import lccontrollerv30.LCControllerProperties;

public class LetoCronoHost {

    private static volatile boolean running = true;

    // args: controller class name, device host:port, host ip, host port
    public static void main(String[] args) throws Exception {
        LCControllerInterface controller = (LCControllerInterface) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        controller.setControllerAddress(args[1]);
        controller.onCreateCardProperties(new LCControllerProperties());
        controller.beforeControllerStart();
        System.out.println(controller.getControllerName());
        System.out.println(controller.InitController(args[2], args[3]));
        System.out.println(controller.getSerialNumber());

        Thread polling = new Thread(() -> {
            String last = "";
            while (running) {
                String line = controller.ReadCurrentInputValue() + " in" + pins(controller.getInputValue())
                        + " out" + pins(controller.getOutputValue());
                if (!line.equals(last)) {
                    System.out.println(line);
                    last = line;
                }
                try {
                    Thread.sleep(controller.getTimePoolling());
                } catch (InterruptedException e) {
                    // woken early
                }
            }
        });
        controller.setControllerSchedaINV30(polling);
        polling.start();

        InputOutputContainer outputs = new InputOutputContainer(controller.getOutputValue().size());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("write") && words.length == 3) {
                String[] value = words[2].split("\\s+");
                InputOutputValue pin = outputs.get(Integer.parseInt(words[1]));
                pin.getBooleanValue().set(value[0].equals("on"));
                if (value.length > 1) {
                    pin.setDoubleValue(Double.parseDouble(value[1]));
                }
                System.out.println(controller.WriteCurrentOutputValues(outputs));
            } else if (words[0].equals("msg") && words.length == 3) {
                controller.onLetoCronoSendMessage(new LCMessage(Integer.parseInt(words[1]), words[2]));
            }
        }
        running = false;
        polling.interrupt();
        polling.join();
        controller.onExitLetoCrono();
    }

    private static String pins(InputOutputContainer container) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < container.size(); i++) {
            text.append(' ').append(i).append('=').append(container.get(i).getBooleanValue().get())
                    .append('/').append(container.get(i).getDoubleValue());
        }
        return text.toString();
    }
}
