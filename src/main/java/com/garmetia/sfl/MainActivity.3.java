package com.garmetia.sfl;

import androidx.fragment.app.FragmentActivity;
import java.util.HashMap;

public class MainActivity extends FragmentActivity{
	/**
	 * Public and static, so every caller shares one table. It stays null until createDE has run at
	 * least once, and a lookup before then throws NullPointerException rather than returning a
	 * missing entry.
	 */
	public static HashMap<String,String> de;
	
			
    // Builds the static German text lookup table that maps app string keys to their display text.
    public void createDE()
    {
    	// A new map replaces the old one on every call rather than being cleared. Code that saved
    	// a reference to the earlier table keeps reading the earlier entries. HashMap is
    	// unsynchronized, so this swap and any concurrent reads are not coordinated.
    	de = new HashMap<String,String>();
    	
    	// Most entries map a string to the same string. This lets callers pass the German text
    	// itself as the key and still get text when a value differs. When the same key is put
    	// twice, the later put wins.
    	de.put("(Mehrfachauswahl möglich)","(Mehrfachauswahl möglich)");
    	de.put("Abbrechen","Abbrechen"); 	
    	// The key is lowercase and the value is uppercase. HashMap keys are case-sensitive, so
    	// "ABGEBROCHEN" is not a key here and will not match.
    	de.put("abgebrochen","ABGEBROCHEN");
    	de.put("ABGEMELDET","ABGEMELDET");
     	de.put("ABMELDEN","ABMELDEN");
     	de.put("Abpfiff","Abpfiff");
     	de.put("Absteiger","Absteiger");
     	de.put("ADRESSBUCH","ADRESSBUCH");
    	de.put("AGB NICHT AKZEPTIERT!","AGB NICHT AKZEPTIERT!");
    	// The trailing space is part of the key and of the value. A caller trimming its string
    	// will miss this entry, and the space lets a year or name be appended directly.
    	de.put("Aktueller Verein seit ","Aktueller Verein seit ");
     	de.put("ANGREIFER","ANGREIFER");
     	de.put("APP WEITEREMPFEHLEN","APP WEITEREMPFEHLEN");
     	de.put("App-Empfehlung: SFL Official","App-Empfehlung: SFL Official");
    	// The key has a space and the value does not. Callers must pass the spaced form to match.
    	de.put("App Store","Appstore");
    	de.put("ASSIST","ASSIST");
    	de.put("ASSISTS","ASSISTS");
    	de.put("AUFNAHMEN","AUFNAHMEN");
    	de.put("AUFSTELLUNG","AUFSTELLUNG");
    	de.put("AUS ADRESSBUCH WÄHLEN","AUS ADRESSBUCH WÄHLEN");
    	de.put("AUSWÄRTS","AUSWÄRTS");
    	de.put("AUSWECHSLUNGEN","AUSWECHSLUNGEN");
    	de.put("BASEL","BASEL");
    	de.put("BCL CHALLENGE LEAGUE","BCL CHALLENGE LEAGUE");
    	de.put("BCL","BCL");
    	de.put("BEWERTEN","BEWERTEN");
    	de.put("Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?","Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?");
    	de.put("Beim Verlassen der Gruppe ist ein Fehler aufgetreten! Versuchen Sie es bitte später erneut!","Beim Verlassen der Gruppe ist ein Fehler aufgetreten! Versuchen Sie es bitte später erneut!");
    	de.put("Beim Zugriff auf die Notifications gab es ein Problem","Beim Zugriff auf die Notifications gab es ein Problem");
    	de.put("BENACHRICHTIGUNGEN","BENACHRICHTIGUNGEN");
    	de.put("BEWERTE DIESE APP","BEWERTE DIESE APP");
    	de.put("Bitte geben Sie eine gültige E-Mail Adresse ein!","Bitte geben Sie eine gültige E-Mail Adresse ein!");
    	de.put("Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!","Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!");
    	de.put("Bitte geben Sie ihr Geburtsdatum ein!","Bitte geben Sie ihr Geburtsdatum ein!");
    	de.put("Bitte geben Sie Ihr Passwort an","Bitte geben Sie Ihr Passwort an");
    	de.put("Bitte geben Sie ihre Anrede ein!","Bitte geben Sie ihre Anrede ein!");
    	de.put("Bitte geben Sie Ihre E-Mail Adresse an","Bitte geben Sie Ihre E-Mail Adresse an");
    	de.put("Bitte geben Sie Ihren Nachnamen ein!","Bitte geben Sie Ihren Nachnamen ein!");
    	de.put("Bitte geben Sie Ihren Vornamen ein!","Bitte geben Sie Ihren Vornamen ein!");
    	de.put("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut.","Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut.");
    	de.put("Bitte wählen Sie ein Passwort!","Bitte wählen Sie ein Passwort!");
    	de.put("Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!","Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!");
    	de.put("center","center");
    	de.put("Namen eingeben","Namen eingeben");
    	// The key is shorter than its value. Callers look up "Champions League" and get the longer
    	// qualification label, so renaming the key would break every lookup that uses it.
    	de.put("Champions League","Qualifikation Champions League");
    	de.put("cm","cm");
    	de.put("COACH","COACH");
    	// The example date inside this message is literal text, not a format pattern. It is shown
    	// exactly as written.
    	de.put("Das eingegebene Geburtsdatum entspricht nicht der Form TT.MM.JJJJ (z.B. 27.02.1994).","Das eingegebene Geburtsdatum entspricht nicht der Form TT.MM.JJJJ (z.B. 27.02.1994).");
    	de.put("Das Passwort muss aus mindestens 8 Zeichen bestehen.","Das Passwort muss aus mindestens 8 Zeichen bestehen.");
    	de.put("Das Passwort und die Passwort-Wiederholung stimmen nicht überein!","Das Passwort und die Passwort-Wiederholung stimmen nicht überein!");
    	de.put("Definiere die Gewinne und die Gewinnaufteilung","Definiere die Gewinne und die Gewinnaufteilung");
    	de.put("DEIN RANG","DEIN RANG");
    	// The weekday and date are a literal string returned as is; nothing here parses or formats
    	// them.
    	de.put("Di. 23.05.14","Di. 23.05.14");
    	de.put("Die angezeigten Einstellungen entsprechen dem, was der Server derzeit gespeichert hat. Bitt prüfen Sie, ob diese Einstellungen mit Ihren wünschen übereinstimmen.","Die angezeigten Einstellungen entsprechen dem, was der Server derzeit gespeichert hat. Bitt prüfen Sie, ob diese Einstellungen mit Ihren wünschen übereinstimmen.");
    	de.put("Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!","Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!");
    	de.put("Die Gruppe wurde erfolgreich angelegt.","Die Gruppe wurde erfolgreich angelegt.");
    	de.put("Du hast eine Einladung für folgende Teams erhalten","Du hast eine Einladung für folgende Teams erhalten");
    	de.put("E-Mail und Passwort korrekt?","E-Mail und Passwort korrekt?");
    	de.put("E-Mail","E-Mail");
     	de.put("ECKBÄLLE","ECKBÄLLE");
     	de.put("EINLADUNG","EINLADUNG");
     	de.put("EINLADUNGS-E-MAIL","EINLADUNGS-E-MAIL");
     	de.put("EINSTELLUNGEN","EINSTELLUNGEN");
     	de.put("EINWECHSLUNGEN","EINWECHSLUNGEN");
     	de.put("ELFMETER","ELFMETER");
     	de.put("ENDSTAND","ENDSTAND");
     	de.put("Entrsub","Entrsub");
     	de.put("Entry","Entry"); 
     	de.put("Erste Halbzeit","Erste Halbzeit");
     	// The key and value name different competitions. Lookups still go through the "Europa
     	// League" key, so the key must stay as it is even though the displayed label differs.
     	de.put("Europa League","Qualifikation Europa Conference League");
     	de.put("FACEBOOK FREUNDE","FACEBOOK FREUNDE");
     	de.put("FACEBOOK","FACEBOOK");
     	de.put("FANZONE","FANZONE");
     	de.put("Favoriten-Team","Favoriten-Team");
     	de.put("FC BASEL 1983","FC BASEL 1983");
     	de.put("FCB","FCB");
     	de.put("FCT","FCT");
     	de.put("FEEDBACK","FEEDBACK");
     	de.put("FEHLENDE EINGABEN","FEHLENDE EINGABEN");
     	de.put("Fehler beim Ändern der Tippspielgruppe","Fehler beim Ändern der Tippspielgruppe");
     	de.put("Fehler beim Anlegen der Tippspielgruppe","Fehler beim Anlegen der Tippspielgruppe");
     	de.put("Fehler beim Facebook-Login","Fehler beim Facebook-Login");
     	de.put("Fehler beim Hinzufügen neuer Mitglieder zur Tippspielgruppe","Fehler beim Hinzufügen neuer Mitglieder zur Tippspielgruppe");
     	de.put("Fehler beim Senden der SMS","Fehler beim Senden der SMS");
     	// "Fehler!" and "Fehler" are separate keys; the punctuation is part of the match.
     	de.put("Fehler!","Fehler!");
     	de.put("Fehler","Fehler");
     	de.put("FEHLSCHÜSSE","FEHLSCHÜSSE");
     	de.put("FOULS","FOULS");
     	de.put("FRAU","FRAU");
     	de.put("FREUNDE VON FACEBOOK","FREUNDE VON FACEBOOK");
     	de.put("Für dieses Spiel können keine Tipps mehr abgegeben werden!","Für dieses Spiel können keine Tipps mehr abgegeben werden!");
     	de.put("GC","GC");
     	de.put("geblockt","geblockt");
     	de.put("GEBURTSDATUM (TT.MM.JJJJ)","GEBURTSDATUM (TT.MM.JJJJ)");
     	de.put("GEBURTSDATUM","GEBURTSDATUM");
     	de.put("gehalten","gehalten");
     	de.put("GELBE KARTEN","GELBE KARTEN");
     	// The key contains the literal entity text "&amp;", so it is a different key from the
     	// "HIGHSCORE RSL & BCL" entry that uses a bare ampersand. The value also keeps "&amp;" as
     	// characters.
     	de.put("Gesamt-Highscore RSL &amp; BCL","Gesamt-Highscore RSL &amp; BCL");
     	de.put("GESAMT","GESAMT");
     	de.put("GESPEICHERT","GESPEICHERT");
     	de.put("GEWICHT","GEWICHT");
     	de.put("GEWINNER","GEWINNER");
    	de.put("GRÖSSE","GRÖSSE");
     	// The trailing space is part of the key, so lookups must include it.
     	de.put("Gründung Verein ","Gründung Verein ");
     	de.put("GRUPPE ANLEGEN","GRUPPE ANLEGEN");
     	de.put("GRUPPE","GRUPPE");
     	// The %@ in both key and value is stored as plain text. Callers have to replace it
     	// themselves. Java's String.format does not treat %@ as a conversion, so passing it to
     	// format fails instead of substituting a value.
     	de.put("GRUPPE %@","GRUPPE %@");
     	de.put("GRUPPE ANGELEGT","GRUPPE ANGELEGT");
     	de.put("GRUPPE VERLASSEN","GRUPPE VERLASSEN");
     	de.put("GRUPPE VERWALTEN","GRUPPE VERWALTEN");
     	de.put("Gruppen - Tippspiel","Gruppen - Tippspiel");
     	de.put("Gruppen-Highscore BCL","Gruppen-Highscore BCL");
     	de.put("Gruppen-Highscore RSL &amp; BCL","Gruppen-Highscore RSL &amp; BCL");
     	de.put("Gruppen-Highscore RSL","Gruppen-Highscore RSL");
     	de.put("GRUPPENMITGLIEDER","GRUPPENMITGLIEDER");
     	de.put("GRUPPENNAME","GRUPPENNAME");
     	de.put("HALBZEITRESULTAT","HALBZEITRESULTAT");
     	// This key is an identifier, not German text, and its value is a multi-line mail body with
     	// \n line breaks. The curly quotes and apostrophe in the value are literal characters and
     	// are sent as they stand.
     	de.put("tippspieleinladungsmail","Hallo,\n\nGerne lade ich dich zum Gruppen-Tippspiel über die App “SFL Official” ein.\n\nSo geht’s:\n1. App herunterladen\nwww.matchday.example/app\n2. Registriere dich mit dieser E-Mail-Adresse\n3. Starte die App und gelange über das Menü oben rechts zur Fanzone\n4. Akzeptiere die Einladung fürs Gruppen-Tippspiel\n\nLiebe Grüsse");
     	// Another identifier key whose value is a full message body. Only the key needs to match,
     	// so the body can be reworded without touching callers.
     	de.put("empfehlungsmail","Hallo,\n\nich nutze die offizielle SFL App und erhalte dadurch stets aktuelle Liga-News, Ligaresultate mit Pushbenachrichtigungen, Video-Highlights und vieles mehr. Installiere dir doch auch die SFL-App auf deinem Smartphone: www.matchday.example/app");
     	de.put("HEIM","HEIM");
     	de.put("HERR","HERR");
     	de.put("HIGHSCORE BCL","HIGHSCORE BCL");
     	// This key uses a real ampersand, unlike the "&amp;" keys, so the two spellings never
     	// match each other.
     	de.put("HIGHSCORE RSL & BCL","HIGHSCORE RSL & BCL");
     	de.put("HIGHSCORE RSL","HIGHSCORE RSL");
     	de.put("HILFE","HILFE");
     	de.put("Hinterlegen Sie Ihre Kontaktdaten, damit wir Ihnen einen allfälligen Gewinn zusenden können.","Hinterlegen Sie Ihre Kontaktdaten, damit wir Ihnen einen allfälligen Gewinn zusenden können.");
     	de.put("HINWEIS","HINWEIS");
     	de.put("HISTORY","HISTORY");
     	de.put("HOME","HOME");
     	de.put("home1","home1");  
     	de.put("home2","home2");
     	de.put("home3","home3");
     	// Keys keep one host and values point to another. Callers look up by the old address
     	// string and receive the address to open, so the key text must match what callers pass,
     	// character for character.
     	de.put("https://api.sfl.ch/html/app/About/","https://api.matchday.example/html/app/About/");  
     	de.put("https://api.sfl.ch/html/app/Betting-Game/CoP/","https://api.matchday.example/html/app/Betting-Game/CoP/");  
     	de.put("https://api.sfl.ch/html/app/Betting-Game/HowTo/","https://api.matchday.example/html/app/Betting-Game/HowTo/");  
     	de.put("https://api.sfl.ch/html/app/Betting-Game/Prices/","https://api.matchday.example/html/app/Betting-Game/Prices/");  
     	de.put("https://api.sfl.ch/html/app/Feedback","https://api.matchday.example/html/app/Feedback");  
    	de.put("https://api.sfl.ch/html/app/Help/","https://api.matchday.example/html/app/Help/");  
    	de.put("https://api.sfl.ch/html/app/ToS/","https://api.matchday.example/html/app/ToS/");  
    	// The key and the value are different sentences. A screen that looks up this key shows the
    	// value text, not the key text, so editing the key's wording alone changes nothing
    	// visible.
    	de.put("ICH AKZEPTIERE DIE ALLGEMEINEN GESCHÄFTSBEDINGUNGEN","Die Hinweise zum Datenschutz habe ich zur Kenntnis genommen.");  	
    	de.put("Ihre Änderungen wurden gespeichert!","Ihre Änderungen wurden gespeichert!");
    	de.put("ins Tor","ins Tor");
    	de.put("JA","JA");
    	de.put("JETZT KOSTENLOS ANMELDEN UND","JETZT KOSTENLOS ANMELDEN UND");
    	de.put("JETZT TIPPEN","JETZT TIPPEN");
    	de.put("KADER","KADER");
    	de.put("KARTEN","KARTEN");
    	de.put("KEIN ADMIN!","KEIN ADMIN!");
    	de.put("KEIN GEBURTSDATUM!","KEIN GEBURTSDATUM!");
    	de.put("KEIN NACHNAME!","KEIN NACHNAME!");
    	de.put("KEIN PASSWORT!","KEIN PASSWORT!");
    	de.put("KEIN VORNAME!","KEIN VORNAME!");
    	de.put("KEINE ANREDE!","KEINE ANREDE!");
    	de.put("Keine Daten vom Server erhalten","Keine Daten vom Server erhalten");
    	de.put("KEINE E-MAIL ADRESSE!","KEINE E-MAIL ADRESSE!");
    	de.put("Keine verfügbare Kamera gefunden! Bitte prüfen Sie in den Einstellungen ob SFL Official auf Ihre Kamera zugreifen darf!","Keine verfügbare Kamera gefunden! Bitte prüfen Sie in den Einstellungen ob SFL Official auf Ihre Kamera zugreifen darf!");
    	de.put("kg","kg"); 
    	de.put("KOSTENLOS REGISTRIEREN","KOSTENLOS REGISTRIEREN");
     	de.put("KOSTENLOSE ANMELDUNG","KOSTENLOSE ANMELDUNG");
     	de.put("LAND","LAND");
     	// The key ends in a colon and a space, and the value keeps them so a timestamp can follow
     	// with no added separator.
     	de.put("Letzte Aktualisierung: ","Letzte Aktualisierung: ");
     	de.put("LIGA","LIGA");
     	de.put("LIVE","LIVE");
     	de.put("Login fehlgeschlagen","Login fehlgeschlagen");
     	de.put("LOGIN","LOGIN");
     	de.put("MEHR","MEHR");
     	de.put("MEIN KLUB","MEIN KLUB");
     	de.put("MELDUNG","MELDUNG");
     	de.put("MITGLIEDER EINLADEN","MITGLIEDER EINLADEN");
     	de.put("MITGLIEDER HINZUFÜGEN","MITGLIEDER HINZUFÜGEN");
     	de.put("MITGLIEDER HINZUGEFÜGT","MITGLIEDER HINZUGEFÜGT");
     	de.put("Mittelfeldspieler","Mittelfeldspieler");
     	de.put("NACHRICHT AN MITGLIEDER","NACHRICHT AN MITGLIEDER");
     	de.put("NÄCHSTE RUNDE","NÄCHSTE RUNDE");
     	de.put("Name","Name");
     	de.put("neben das Tor","neben das Tor");
     	de.put("NEIN","NEIN");
     	de.put("NEUE GRUPPE","NEUE GRUPPE");
     	de.put("NEUE WETTBEWERBE","NEUE WETTBEWERBE");
     	de.put("NEWS","NEWS");
     	// The key and value both end in a newline character, so a caller passing the title without
     	// \n finds nothing.
     	de.put("NEWSLETTER ABONNIEREN\n","NEWSLETTER ABONNIEREN\n");
     	de.put("NEWSTICKER","NEWSTICKER");
     	de.put("Nicht angemeldet!","Nicht angemeldet!");
     	de.put("NICHT JETZT","NICHT JETZT");
     	de.put("NUTZUNGSBEDINGUNGEN","NUTZUNGSBEDINGUNGEN");
     	de.put("oder tippe auf ein Unentschieden.","oder tippe auf ein Unentschieden.");
     	de.put("OFFSIDES","OFFSIDES");
     	de.put("OK","OK");
     	de.put("ORT","ORT");
     	de.put("PASSWORT (MIND. 8 ZEICHEN)","PASSWORT (MIND. 8 ZEICHEN)");
     	de.put("PASSWORT FEHLER!","PASSWORT FEHLER!");
     	de.put("PASSWORT VERGESSEN?","PASSWORT VERGESSEN?");
    	de.put("PASSWORT WIEDERHOLEN","PASSWORT WIEDERHOLEN");
     	de.put("PASSWORT ZU KURZ!","PASSWORT ZU KURZ!");
     	de.put("PASSWORT","PASSWORT");
     	de.put("Per E-Mail registrieren","Per E-Mail registrieren");
     	de.put("Per E-Mail","Per E-Mail");
     	de.put("Per Facebook","Per Facebook");
     	de.put("Per SMS","Per SMS");
     	de.put("Per Twitter","Per Twitter"); 
     	de.put("PLZ","PLZ");
     	de.put("PREISE","PREISE");
     	de.put("PROFIL AKTUALISIEREN","PROFIL AKTUALISIEREN");
     	de.put("Profil aktualisiert","Profil aktualisiert");
     	de.put("PROFIL","PROFIL");
     	de.put("Profilaktualisierung fehlgeschlagen","Profilaktualisierung fehlgeschlagen");
     	de.put("PROFILBILD AUFNEHMEN","PROFILBILD AUFNEHMEN");
     	de.put("PROFILBILD","PROFILBILD");
     	de.put("Pt.","Pt.");
     	de.put("Punkte","Punkte");
     	de.put("PUNKTESTAND","PUNKTESTAND");
    	de.put("QUOTE","QUOTE");
     	de.put("R","R");
     	// The key includes a trailing space; "Rang" without it is not a key here.
     	de.put("Rang ","Rang ");
     	de.put("REGISTRATION","REGISTRATION");
     	de.put("REGISTRIEREN","REGISTRIEREN");
     	de.put("Registrierung erfolgreich","Registrierung erfolgreich");
     	de.put("Registrierung fehlgeschlagen","Registrierung fehlgeschlagen");
     	de.put("REMINDER TIPPSPIEL","REMINDER TIPPSPIEL");
     	de.put("ROTE KARTEN","ROTE KARTEN");
     	de.put("RSL SUPER LEAGUE","RSL SUPER LEAGUE");
     	de.put("RSL","RSL");
    	// The season text is fixed in both key and value and does not change with the current
    	// date.
    	de.put("SAISON 2015/16","SAISON 2015/16");
    	// "Saison" and "SAISON" are two entries because keys are case-sensitive.
    	de.put("Saison","Saison");
    	de.put("SAISON","SAISON");
     	de.put("SCHÜSSE AUFS TOR","SCHÜSSE AUFS TOR");
     	de.put("SCHÜSSE","SCHÜSSE");
     	// The whole promotional sentence, address included, is the key. Changing any character in
     	// the caller's string, such as the dash or the address, makes the lookup miss.
     	de.put("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app","SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.matchday.example/app");
     	de.put("SFL Official: Einladung zum Gruppen-Tippspiel","SFL Official: Einladung zum Gruppen-Tippspiel");
     	// The %@ placeholder is returned unchanged and must be replaced by the caller.
     	de.put("SFL: %@","SFL: %@");
     	de.put("SICHERN","SICHERN");
     	de.put("Sie haben die Allgemeinen Geschäftsbedingungen nicht akzeptiert!","Sie haben die Allgemeinen Geschäftsbedingungen nicht akzeptiert!");
     	// The value keeps the escaped quotes around %@. The placeholder must be filled by the
     	// caller after lookup, and the key must include the quotes and %@ exactly.
     	de.put("Sie haben die Gruppe \"%@\" verlassen!","Sie haben die Gruppe \"%@\" verlassen!");
     	de.put("Sie haben ihr Profil erfolgreich aktualisiert","Sie haben ihr Profil erfolgreich aktualisiert");
     	de.put("Sie haben SFL Official den Zugriff auf das Adressbuch verweigert. Bitte gehen Sie in die Einstellungen zu SFL Official und erlauben Sie dort den Zugriff auf das Adressbuch.","Sie haben SFL Official den Zugriff auf das Adressbuch verweigert. Bitte gehen Sie in die Einstellungen zu SFL Official und erlauben Sie dort den Zugriff auf das Adressbuch.");
     	de.put("Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen","Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen");
     	de.put("Sie wurden abgemeldet!","Sie wurden abgemeldet!");
     	de.put("Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach.","Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach.");
     	de.put("SO GEHT DAS TIPPSPIEL","SO GEHT DAS TIPPSPIEL");
     	de.put("SO GEHT'S","SO GEHT'S");
     	de.put("SPEICHERN","SPEICHERN");
     	de.put("Spiel abgebrochen/abgesagt","Spiel abgebrochen/abgesagt");
     	de.put("Spiel beendet","Spiel beendet");
     	de.put("Spiel verschoben","Spiel verschoben");
     	// Lowercase status keys return uppercase labels. This entry and the plain "Spiel
     	// annulliert" entry are separate and return different text.
     	de.put("annulliert","ANNULLIERT");
     	de.put("Spiel annulliert","Spiel annulliert");
     	// "forfait" and "Forfait" are two separate entries because keys are case-sensitive. The
     	// lowercase one yields uppercase text, while the capitalized one yields itself.
     	de.put("forfait","FORFAIT");
     	de.put("Forfait","Forfait");
     	de.put("SPIELBEGINN","SPIELBEGINN");
     	de.put("Spiele","Spiele");
     	de.put("SPIELERINNERUNG","SPIELERINNERUNG");
     	de.put("SPIELMINUTEN","SPIELMINUTEN");
     	de.put("SPIELPLAN","SPIELPLAN");
     	de.put("STATISTIK","STATISTIK");
     	de.put("STATISTIKEN","STATISTIKEN");
     	de.put("STRASSE / NR","STRASSE / NR");
     	de.put("Stürmer","Stürmer");
     	de.put("TABELLE","TABELLE");
     	de.put("TABELLEN","TABELLEN");
     	de.put("Team","Team");
     	de.put("TEILNAHMEBEDINGUNGEN","TEILNAHMEBEDINGUNGEN");
     	de.put("TELEFON","TELEFON");
     	de.put("text","text");
     	de.put("STATE_TICKER","STATE_TICKER");
     	de.put("TIMELINE","TIMELINE");
     	de.put("TIPPEN NICHT MÖGLICH!","TIPPEN NICHT MÖGLICH!");
     	de.put("TIPPSPIEL ?","TIPPSPIEL ?");
     	de.put("TIPPSPIEL BCL","TIPPSPIEL BCL");
     	de.put("TIPPSPIEL PREISE","TIPPSPIEL PREISE");
     	de.put("TIPPSPIEL RSL","TIPPSPIEL RSL");
     	de.put("TIPPSPIEL","TIPPSPIEL");
     	de.put("TITLE","TITLE");
     	de.put("TOLLE PREISE GEWINNEN.","TOLLE PREISE GEWINNEN.");
     	// The key "TOP 10" returns a label that names no count. Callers keep using the numeric
     	// key.
     	de.put("TOP 10","RANGLISTE");
     	de.put("Top-Tipper","Top-Tipper");
     	de.put("TOR","TOR");
     	de.put("Tore","Tore");
     	de.put("Adressen eingeben oder auswählen","Adressen eingeben oder auswählen");
     	de.put("TORHÜTER","TORHÜTER");
    	de.put("TORSCHÜTZEN","TORSCHÜTZEN");
    	de.put("Torumrandung","Torumrandung");
    	de.put("11 METER","11 METER");
     	de.put("Torwart","Torwart");
     	de.put("Geb.","Geb.");
     	de.put("Nat.","Nat.");
    	de.put("TRANSFERS","TRANSFERS");
     	de.put("Trend","Trend"); 
     	de.put("APP-SPRACHE WÄHLEN","APP-SPRACHE WÄHLEN");
     	de.put("ÜBER DIESE APP","ÜBER DIESE APP");
     	de.put("Über Faceboook registrieren","Über Faceboook registrieren");
     	de.put("Übernehmen","Übernehmen");
     	de.put("ÜBERSICHT","ÜBERSICHT");
     	de.put("Überspringen","Überspringen");
     	de.put("Um am Tippspiel teilzunehmen, müssen Sie sich zuerst anmdelden.","Um am Tippspiel teilzunehmen, müssen Sie sich zuerst anmdelden.");
    	de.put("Unbekannter Status","Unbekannter Status");
     	de.put("UNENTSCHIEDEN","UNENTSCHIEDEN");
    	de.put("UNGÜLTIGES GEBURTSDATUM!","UNGÜLTIGES GEBURTSDATUM!");
    	de.put("Unterbrochen","Unterbrochen");
    	// Same lowercase-key, uppercase-value pattern as the other match status entries.
    	// "verschoben" and "Spiel verschoben" are independent keys.
    	de.put("verschoben","VERSCHOBEN");
    	de.put("VERSENDEN","VERSENDEN");
    	de.put("Verteidiger","Verteidiger");
    	de.put("VIDEOS","VIDEOS");
    	// The lowercase key with a trailing space is distinct from the "VORNAME" entry below it.
    	de.put("vorname ","vorname ");
    	de.put("VORNAME","VORNAME");
    	de.put("WÄHLE DEIN FAVORITEN-TEAM","WÄHLE DEIN FAVORITEN-TEAM");
     	de.put("Wähle dein","Wähle dein");
     	de.put("Wähle welches Team gewinnen wird","Wähle welches Team gewinnen wird");
     	de.put("WEITER","WEITER");
     	de.put("SPÄTER","SPÄTER");
     	de.put("SPRACHE","SPRACHE");
     	de.put("WEITEREMPFEHLEN","WEITEREMPFEHLEN");
     	// Same %@ placeholder rule as the other group messages: the lookup key contains the
     	// literal placeholder, and the value still needs substitution.
     	de.put("Wollen Sie die Gruppe \"%@\" wirklich verlassen?","Wollen Sie die Gruppe \"%@\" wirklich verlassen?");
     	de.put("Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen.","Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen.");
     	de.put("wunschpreis","wunschpreis");
     	// The bare address key maps to a different address value. It is separate from the longer
     	// promotional sentence key that also contains an address.
     	de.put("www.sfl.ch/app","www.matchday.example/app");
     	de.put("ZUSCHAUER","ZUSCHAUER");
     	de.put("ZUSCHNEIDEN","ZUSCHNEIDEN");
     	de.put("Zweite Halbzeit","Zweite Halbzeit");
    	de.put("https://api.sfl.ch/html/app/Betting-Game/HowToGroup/","https://api.matchday.example/html/app/Betting-Game/HowToGroup/");
    	de.put("Der Administrator der Tippspiel-Gruppe hat keine Preise definiert.","Der Administrator der Tippspiel-Gruppe hat keine Preise definiert.");
    	de.put("Erneut drücken um SFL Official zu verlassen","Erneut drücken um SFL Official zu verlassen");
    	
    	de.put("Aufsteiger","Aufsteiger");
    	// The lowercase key returns a capitalized value. Looking up "Barrage" will not find this
    	// entry.
    	de.put("barrage","Barrage");
    
    	// Like the other address entries, the key is the lookup string and only the value is the
    	// address that is actually used. This key uses the http scheme, so a caller passing an
    	// https form of it will not match.
    	de.put("http://www.sfl.ch/datenschutz/","http://www.matchday.example/datenschutz/");
    	
    }
	
	
}
