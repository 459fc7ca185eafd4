/*
 * Builds a LaTeX log file from a template and a Monitor's entries. The constructor loads the
 * template from the format file, split into sections at each line starting with "status++".
 * generateLog places the event, network and Prolog entries between those sections and writes the
 * result to the goal path. commando runs an operating-system command and echoes its output.
 */
package oopl.GUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class TexBuilder {
	public String format = "./logs/LogFormat.txt";
	public String goal = "./logs/log.tex";
	public String beforeEvents = "";	
	public String betweenEventsAndNetwork = ""; 
	public String betweenNetworkAndProlog = "";
	public String prologBeginTable = "";
	public String prologEndTable = "";
	public String lastpart = "";
	
	public TexBuilder(){
		loadTexts();
	}
	
	/**
	 * Sections and entries are joined in a fixed order, with a page break before each Prolog
	 * entry; a failed write is only printed.
	 */
	public void generateLog(Monitor m){
		String r = beforeEvents;
		for (String e : m.eventEntries){
			r+=e;
		}
		r+=betweenEventsAndNetwork;
		for (String n : m.networkEntries){
			r+=n;
		}
		r+=betweenNetworkAndProlog;
		for (String p : m.prologEntries){
			r+="\\clearpage \r\n";
			r+=p;
		}
		r+="\r\n"+lastpart;
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(goal))){
			bw.write(r);
			bw.flush();
		}catch(Exception e){
			System.out.println(e);
		}
	}

	public void loadTexts(){
		try (BufferedReader br = new BufferedReader( new FileReader(format) )){
			String line = "";
			int status = 0;
			// Lines before the first "status++" fill section 0, and each marker moves on to the
			// next section up to 5; marker lines are dropped, and lines after a sixth marker go
			// nowhere.
			while ( (line = br.readLine()  ) != null){
				if (line.startsWith("status++")){
					status++;
					continue;
					}
				line = line.replaceAll("\\n", "");line = line.replaceAll("\\r", "");
				if (status == 0){beforeEvents += line+"\r\n";}
				else if (status == 1){betweenEventsAndNetwork += line+"\r\n";}
				else if (status == 2){betweenNetworkAndProlog += line+"\r\n";}
				else if (status == 3){prologBeginTable += line+"\r\n";}
				else if (status == 4){prologEndTable += line+"\r\n";}
				else if (status == 5){lastpart += line+"\r\n";}
			}
		}catch(Exception e){System.out.println(e);}
	}
	
	/**
	 * ("1","x","y","z") gives 1&\texttt{x}&y&z\\ [1ex] \hline, a table row with the second cell in
	 * typewriter font.
	 */
	public String tablerow(String a,String b,String c,String d){
		return a+
			  "&\\texttt{"+b+"}&"+c+"&"+d+"\\\\ [1ex] \\hline";
	}
	
	/**
	 * The command is split on whitespace, so an argument with spaces becomes several arguments.
	 * The exit code is printed, and the method returns 0 in every case.
	 */
	public int commando(String c){
		try {
			// The command runs through cmd /c, so it only works where cmd is available. Its error
			// stream is read with its output, so a command that writes much of it cannot block.
			Process pr = new ProcessBuilder(("cmd /c "+c).split("\\s+")).redirectErrorStream(true).start();
			BufferedReader input = new BufferedReader(new InputStreamReader(pr.getInputStream()));
			String line=null;
			while((line=input.readLine()) != null) {System.out.println(line);}
			int exitVal = pr.waitFor();
			System.out.println("Exited with error code "+exitVal);
			return 0;
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
		return 0;
	}
}
