// Part of the host stand-in: the README's start. It launches the app as its host does (Robolectric
// creates WestBugerApp from the manifest and starts the launcher activity Splash) against the
// server stand-in, plays the steps given in -Dsteps (a person's touches), then prints the screen
// and saves it as a PNG (-Dshot, default target/screen.png).
//
// Steps, separated by ';': click:<id name or text>  type:<id name>=<text>  code:<id name>=<phone>
// (types the last SMS code sent to that phone)  back  allow (the permission dialog)  menu:<id name>  gps:<lat>,<lon>  restart
// answer:<ok|cancel>[=k=v,k=v] (the activity started for a result answers; uri=... sets the data)
// drag:<id name or text>=<dx>,<dy> (a finger moved from the view's centre; a swipe)  wait:<ms>  show (prints the screen)  shot:<file.png>
package com.brisadex.westburger.host;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(LaunchRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.launch();
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            String[] pair = arg.split("=", 2);
            switch (verb) {
                case "click": Host.click(arg); break;
                case "type": Host.type(pair[0], pair[1]); break;
                case "code": Host.type(pair[0], LocalServer.lastCode(pair[1])); break;
                case "drag": Host.drag(pair[0], Float.parseFloat(pair[1].split(",")[0]), Float.parseFloat(pair[1].split(",")[1])); break;
                case "answer": Host.answer(pair[0].equals("ok"), pair.length > 1 ? pair[1] : ""); break;
                case "back": Host.back(); break;
                case "allow": Host.allow(); break;
                case "menu": Host.menu(arg); break;
                case "gps": Host.gps(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1])); break;
                case "restart": Host.restart(); break;
                case "wait": Host.settle(Long.parseLong(arg)); break;
                case "show": show(); break;
                case "shot": Host.screenshot(arg); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
        }
        show();
        String shot = System.getProperty("shot", System.getProperty("westburger.target", "target") + "/screen.png");
        Host.screenshot(shot);
        System.out.println("screenshot: " + shot);
    }

    private static void show() {
        Activity activity = Host.current();
        System.out.println("== activity: " + (activity == null ? "none" : activity.getClass().getName()));
        for (Fragment f : Host.fragments()) {
            System.out.println("== fragment: " + f.getClass().getName());
        }
        System.out.println("== texts: " + Host.texts());
        System.out.println("== last toast: " + Host.toast());
    }
}
