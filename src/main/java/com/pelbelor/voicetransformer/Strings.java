/*
 * Registers every user-facing text of the voice transformer with Resources, one array of five
 * translations per text, and keeps the returned int ids in public constants. Screens never hold
 * the strings themselves: MainScreen, for example, passes pleaseWait and pressRecordHint to
 * ResultPainter.showMain, hands record and back to SoftKeyBar.setKeys, and compares the id
 * returned by SoftKeyBar.handleKey against record and back. Registration is one long sequence, so
 * the position of each line, named or not, decides the ids of all lines after it.
 */
package com.pelbelor.voicetransformer;

import unnamed.Resources;

/**
 * Only static members. The ids come from method calls, so none of them is a compile-time constant.
 * Reading any one of them, as MainScreen does with Strings.back, therefore runs the whole class
 * initialization and registers every string in this class.
 */
public final class Strings
{
    // language names ------------------------------------ 
    public static final int[] languageNames = Resources.toIds( new String[] { "English", "Deutsch", "Español", "Français", "Italiano" } );

    // text strings -------------------------------------- 
    // strings without a field are registered only to keep the resource ids in order
    static { Resources.addStrings( new String[] { "Voice transformer", "Stimmwandler", "Distorsionador", "Transformateur voix", "Trasformatore vocale" } ); }
    /**
     * Static blocks and static field initializers run as one sequence in textual order. This id is
     * assigned after the title registered in the block above. Moving, adding or removing any block
     * or field changes the ids of everything below it.
     */
    public static final int errorTitle          = Resources.addStrings( new String[] { "Error", "Fehler", "Error", "Erreur", "Errore" } );
    static { Resources.addStrings( new String[] { "Help", "Hilfe", "Ayuda", "Aide", "Guida" } ); }
    static { Resources.addStrings( new String[] { "Info", "Info", "Información", "Infos", "Info"  } ); }

    /**
     * Each array lists its translations in the same order as languageNames: English, German,
     * Spanish, French, Italian. A new text needs its five entries in that order.
     */
    public static final int memoryLow           = Resources.addStrings( new String[] { "Memory low", "Wenig Speicher", "Poca memoria", "Mémoire faible", "Memoria insufficiente" } );
    public static final int noMemoryCard        = Resources.addStrings( new String[] { "No memory card", "Keine Speicherkarte", "No hay tarj. memor.", "Aucune carte mém.", "Nessuna mem. card" } );
    /**
     * One of the follow-up sentences that can be paired with the short labels above and
     * errorTitle.
     */
    public static final int appEnds             = Resources.addStrings( new String[] { "The application will end.", "Die Anwendung wird beendet.", "Se cerrará la aplicación.", "L'application va se fermer.", "L'applicazione verrà terminata." } );
    public static final int audioDeviceError    = Resources.addStrings( new String[] { "Can not get access to the audio device.", "Zugriff auf das Audiogerät nicht möglich.", "No se puede acceder al dispositivo de audio.", "Impossible d'accéder au dispositif audio.", "Impossibile accedere al dispositivo audio." } );
    public static final int deviceUnsupported   = Resources.addStrings( new String[] { "This device is not supported.", "Dieses Gerät wird nicht unterstützt.", "No se admite este dispositivo.", "Cet appareil n'est pas pris en charge.", "Il dispositivo non è supportato." } );
    public static final int fileIoError         = Resources.addStrings( new String[] { "An unexpected file read or write error has occured.", "Ein unerwarteter Lese- oder Schreibfehler ist aufgetreten.", "Error inesperado de lectura o escritura de archivo.", "Une erreur inattendue d'écriture ou de lecture d'un fichier s'est produite.", "Errore imprevisto durante la lettura o la scrittura del file." } );
    /**
     * A longer variant of memoryLow that also tells the user what to do.
     */
    public static final int memoryTooLow        = Resources.addStrings( new String[] { "Memory is too low. Try closing any other running applications and restart.", "Zu wenig Speicher. Schließen Sie andere Anwendungen und starten Sie dann neu.", "Queda poca memoria. Intenta cerrar cualquier otra aplicación en ejecución y reinicia.", "La mémoire est trop faible. Essayez de fermer toutes les autres applications en cours et de redémarrer.", "Memoria insufficiente. Prova a chiudere tutte le altre applicazioni aperte e a riavviare." } );
    
    /**
     * The effect names are in English alphabetical order, including the Rapper entry that has no
     * field.
     */
    public static final int backwards           = Resources.addStrings( new String[] { "Backwards", "Rückwärts", "Hacia atrás", "En arrière", "All'indietro" } );
    public static final int drunk               = Resources.addStrings( new String[] { "Drunk", "Betrunken", "Borracho", "Ivre", "Ubriaco" } );
    public static final int fastTalker          = Resources.addStrings( new String[] { "Fast talker", "Schnellsprecher", "Hablar rápido", "Débit rapide", "Molto veloce" } );
    public static final int highPitch           = Resources.addStrings( new String[] { "High pitch", "Aufgeregt", "Tono agudo", "Voix aiguë", "Tono alto" } );
    public static final int intonationFlip      = Resources.addStrings( new String[] { "Intonation flip", "Intonation umkehren", "Cambio entonación", "Intonation inverse", "Intonazione invertita" } );
    public static final int lowPitch            = Resources.addStrings( new String[] { "Low Pitch", "Ruhig", "Tono grave", "Voix grave", "Tono basso" } );
    /**
     * Note the unnamed Rapper block just below. It must stay between noEffect and robot to keep
     * the ids that follow.
     */
    public static final int noEffect            = Resources.addStrings( new String[] { "No effect", "Kein Effekt", "Sin efecto", "Aucun effet", "Nessun effetto" } );
    static { Resources.addStrings( new String[] { "Rapper", "Rapper", "Rapero", "Rappeur", "Rapper" } ); }
    /**
     * This id depends on the Rapper registration directly above. Removing that block would shift
     * robot and every later id.
     */
    public static final int robot               = Resources.addStrings( new String[] { "Robot", "Roboter", "Robot", "Robot", "Robot" } );
    /**
     * The embedded blank line splits the help text into two paragraphs: selection first, then save
     * or new recording. All five translations keep that two-paragraph layout.
     */
    public static final int selectHelpText      = Resources.addStrings( new String[] { "Select Record to record your voice. Select effect by pressing navigation key left or right.\n\nSave the sound or start a new recording from the Options menu.", "Wählen Sie 'Aufnahme', um Ihre Stimme aufzunehmen. Blättern Sie mit der Navigationstaste links/rechts zum gewünschten Effekt.\n\nSpeichern Sie den Sound oder starten Sie über das Menü 'Optionen' eine neue Aufnahme.", "Seleccione Grabar para grabar su voz. Seleccione un efecto pulsando la tecla de dirección hacia la izquierda o la derecha.\n\nGuarde el sonido o grabe otro desde el menú Opciones.", "Sélectionnez Enregistrer pour enregistrer votre voix. Sélectionnez un effet en appuyant sur la touche de navigation vers la gauche ou la droite.\n\nEnregistrez le son ou commencez un nouvel enregistrement à partir du menu Options.", "Seleziona Registra per registrare la tua voce. Seleziona l'effetto desiderato premendo il tasto di navigazione a sinistra o a destra.\n\nSalva il suono o avvia una nuova registrazione dal menu Opzioni." } );

    static { Resources.addStrings( new String[] { "Created:", "Erstellt:", "Fecha de creación:", "Créé:", "Data di creazione:" } ); }
    static { Resources.addStrings( new String[] { "Length:", "Dauer:", "Duración:", "Durée:", "Durata:" } ); }
    static { Resources.addStrings( new String[] { "Location:", "Position:", "Ubicación:", "Emplacement:", "Posizione:" } ); }
    static { Resources.addStrings( new String[] { "Playing","Abspielen","Reproduciendo","Lecture","Esecuzione in corso" } ); }
    /**
     * Sits among unnamed status labels. Its id depends on the four blocks before it and the two
     * after it keep theirs only while this field stays here.
     */
    public static final int recording           = Resources.addStrings( new String[] { "Recording", "Aufnehmen", "Grabando", "Enregistrement", "Registraz. in corso" } );
    static { Resources.addStrings( new String[] { "Size:", "Größe:", "Tamaño:", "Taille:", "Dimensione:" } ); }
    static { Resources.addStrings( new String[] { "Sound saved as:", "Sound gespeichert unter:", "Sonido guardado como:", "Son enregistré sous:", "Suono salvato come:" } ); }
    /**
     * Paired with soundSavedPhone below. The two differ only in the storage they name.
     */
    public static final int soundSavedCard      = Resources.addStrings( new String[] { "Sound saved on memory card.", "Sound gespeich. auf Speicherkart", "Sonido guardado en tarjeta mem.", "Son enregistré sur carte mém.", "Suono salvato su memory card." } );
    public static final int soundSavedPhone     = Resources.addStrings( new String[] { "Sound saved on phone memory.", "Sound gespeich. im Telefonspeich.", "Sonido guardado en mem. tfno", "Son enregistré dans mém. tél.", "Suono salvato su mem. telefono." } );

    /**
     * The same wording in every language asks for both deleting files and closing applications,
     * unlike memoryTooLow which only mentions applications.
     */
    public static final int freeMemoryHint      = Resources.addStrings( new String[] { "Please free up memory by deleting unnecessary files and closing running applications.", "Geben Sie Speicher frei, indem Sie nicht benötigte Dateien löschen und laufende Anwendungen schließen.", "Para liberar memoria, elimina archivos innecesarios y cierra aplicaciones en ejecución.", "Veuillez libérer de la mémoire en supprimant des fichiers inutiles et en fermant des applications en cours.", "Libera memoria eliminando i file non necessari e chiudendo le applicazioni in esecuzione." } );

    /**
     * A second "Help" registration, separate from the unnamed one near the top. This field refers
     * to this later one, so the two ids differ even though the texts are identical.
     */
    public static final int help                = Resources.addStrings( new String[] { "Help", "Hilfe", "Ayuda", "Aide", "Guida" } );
    public static final int language            = Resources.addStrings( new String[] { "Language", "Sprache", "Idioma", "Langue", "Lingua" } );
    public static final int save                = Resources.addStrings( new String[] { "Save", "Speichern", "Guardar", "Sauvegarder", "Salva" } );
    static { Resources.addStrings( new String[] { "Settings", "Einstellungen", "Ajustes", "Paramètres", "Impostazioni" } ); }
    static { Resources.addStrings( new String[] { "Save to", "Speichern unter", "Guardar en", "Enregistrer sous", "Salva in" } ); }

    /**
     * MainScreen.enter shows this text with fontLarge and an empty soft key bar before it checks
     * storage, deletes leftover recording files and starts the recorder.
     */
    public static final int pleaseWait          = Resources.addStrings( new String[] { "Please wait", "Bitte warten", "Espera", "Veuillez patienter", "Attendi..." } );
    static { Resources.addStrings( new String[] { "Memory card", "Speicherkarte", "Tarjeta de memoria", "Carte mémoire", "Memory card" } ); }
    static { Resources.addStrings( new String[] { "Phone memory", "Telefonspeicher", "Memoria del teléfon.", "Mémoire téléphone", "Memoria telefono" } ); }

    /**
     * MainScreen treats this soft key the same as a SysPause event: it stops recording and
     * switches to the menu screen.
     */
    public static final int back                = Resources.addStrings( new String[] { "Back", "Zurück", "Atrás", "Retour", "Indietro" } );
    static { Resources.addStrings( new String[] { "Cancel", "Abbrechen", "Cancelar", "Annuler", "Annulla" } ); }
    static { Resources.addStrings( new String[] { "Info", "Info", "Informac.", "Infos", "Info" } ); }
    static { Resources.addStrings( new String[] { "Menu", "Menü", "Menú", "Menu", "Menu" } ); }
    static { Resources.addStrings( new String[] { "No", "Nein", "No", "Non", "No" } ); }
    /**
     * Only the English entry differs in case from the other four translations.
     */
    public static final int ok                  = Resources.addStrings( new String[] { "Ok", "OK", "OK", "OK", "OK" } );
    public static final int options             = Resources.addStrings( new String[] { "Options", "Optionen", "Opciones", "Options", "Opzioni" } );
    static { Resources.addStrings( new String[] { "Pause", "Pause", "Pausa", "Pause", "Sospendi" } ); }
    public static final int play                = Resources.addStrings( new String[] { "Play", "Abspielen", "Reproducir", "Lire", "Esegui" } );
    public static final int quit                = Resources.addStrings( new String[] { "Quit", "Beenden", "Salir", "Quitter", "Esci" } );
    /**
     * Shown as a soft key by MainScreen once the recorder has started. Its id is compared against
     * the key that SoftKeyBar.handleKey returns, to switch to the recording screen.
     */
    public static final int record              = Resources.addStrings( new String[] { "Record", "Aufnahme", "Grabar", "Enregistrer", "Registra" } );
    public static final int select              = Resources.addStrings( new String[] { "Select", "Wählen", "Seleccion.", "Sélect.", "Seleziona" } );
    /**
     * Follows the unnamed Pause block. Keeping that block in place keeps the ids of play, quit,
     * record, select and stop stable.
     */
    public static final int stop                = Resources.addStrings( new String[] { "Stop", "Stopp", "Detener", "Arrêter", "Interrompi" } );
    static { Resources.addStrings( new String[] { "Yes", "Ja", "Sí", "Oui", "Sì" } ); }

    /**
     * MainScreen shows this text only after leftover files were removed, enough space was
     * confirmed and AudioController.startRecording succeeded.
     */
    public static final int pressRecordHint     = Resources.addStrings( new String[] { "Press Record to start recording your voice.", "Drücken Sie 'Aufnahme', um Ihre Stimme aufzunehmen.", "Pulsa Grabar para empezar a grabar tu voz.", "Appuyez sur Enregistrer pour commencer l'enregistrement de votre voix.", "Premi Registra per avviare la registrazione della tua voce." } );
}
