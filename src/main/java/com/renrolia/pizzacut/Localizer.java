/*
 * Keeps one static table that maps exact source strings to the strings to display, and uses it to
 * translate single texts, fill placeholder patterns and rewrite the texts of a whole node tree.
 * Each load method sets the language code and the right-to-left flag, clears the table and refills
 * it, so only the most recently loaded language is present. translate does the exact lookup,
 * format builds on it by splitting patterns at braces, and localizeTree calls translate on every
 * matching child of a node tree. Until some load method runs, the table is empty and every text is
 * returned unchanged, apart from optional lower-casing.
 */
package com.renrolia.pizzacut;

import java.util.Hashtable;
import java.util.Vector;
import unnamed.BitmapFontText;
import unnamed.Node;
import unnamed.TextLabel;

/**
 * Holds the in-game translations of the selected language and applies them to labels and text boxes.
 * The English texts are used as keys; a text without an entry is shown as it is.
 */

public final class Localizer
{
    /**
     * Shared by every method and caller; a load method replaces its whole content. Lookups are
     * exact and case-sensitive, so keys that differ only by a space or a newline are separate
     * entries, as with "RECORD {} " and "RECORD {}".
     */
    private static Hashtable translations = new Hashtable(64);
    /**
     * A throwaway instance is built during class initialization only to take its runtime Class.
     * localizeTree tests children with isAssignableFrom against it, so instances of that class and
     * of its subclasses match.
     */
    private static Class labelClass = (new BitmapFontText(null, null)).getClass();
    /**
     * Taken from a new instance in the same way as labelClass. localizeTree checks it only for
     * children that failed the labelClass test.
     */
    private static Class textBoxClass = (new TextLabel()).getClass();

    /**
     * Package-private, so other classes in the package can read which table is loaded. The shown
     * load methods set "en", "es", "br", "be" or "ar". It starts as "en" while the table is still
     * empty.
     */
    static String language = "en";
    /**
     * loadBengali and loadArabic set this to true and the other load methods set it to false. It
     * is read only in localizeTree, so a language must be loaded before a tree is localized for
     * its alignment change to apply.
     */
    private static boolean rightToLeft = false;
    /**
     * Scratch buffer for the token being collected. tokenize reuses it on every call and empties
     * it at the start.
     */
    private static StringBuffer tokenizerBuffer = new StringBuffer();
    /**
     * Collects finished tokens during a single tokenize call. Because the next call empties it
     * again, tokenize copies the tokens into a new array before returning.
     */
    private static Vector tokens = new Vector();

    /** Splits a string in tokens * */
    private static String[] tokenize(String text, String delimiters)
    {
        // Both scratch objects are static, so anything left from the previous call has to be
        // discarded first.
        tokenizerBuffer.setLength(0);
        tokens.removeAllElements();

        // Walks the characters one by one. Every character found in delimiters ends the current
        // token, and every other character is appended to it.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Each delimiter character splits on its own, so a lone "{" or "}" also splits. Runs
            // of delimiters give no empty tokens: "a{}b" yields "a" and "b", and "{}{}" between
            // two spaces yields just two single-space tokens.
            if (delimiters.indexOf(chars[i]) != -1)
            {
                // An empty buffer is skipped, so delimiters at the start, at the end or next to
                // each other add nothing.
                if (tokenizerBuffer.length() > 0)
                {
                    tokens.addElement(tokenizerBuffer.toString());
                    tokenizerBuffer.setLength(0);
                }
            }
            else
                tokenizerBuffer.append(chars[i]);
        }
        // Text after the last delimiter is still in the buffer when the loop ends, and this
        // flushes it as the final token.
        if (tokenizerBuffer.length() > 0)
            tokens.addElement(tokenizerBuffer.toString());

        // Example: " Points {} " with delimiters "{}" gives the tokens " Points " and " ". An
        // empty text, or one made only of delimiters, gives an empty array.
        String[] returnValue = new String[tokens.size()];
        tokens.copyInto(returnValue);
        return returnValue;
    }

    /** Translates text and inserts the translated args at its {} placeholders; returns text unchanged if the counts don't match * */
    public static String format(String text, String[] args)
    {
        // Blank text comes back untouched, with no lookup and no argument check. A null text
        // throws a NullPointerException here.
        if (text.trim().length() == 0)
            return text;

        // The pattern is translated with its braces still in it, so a key such as "ROUND {}"
        // matches only if the caller passes the pattern itself and not an already filled string.
        String translatedFormat = translate(text, false);
        String[] textPieces;
        String[] translatedPieces;
        int i;

        // Both the original and the translated format are split at the braces; the added spaces keep
        // a leading or trailing placeholder from being lost
        StringBuffer result = new StringBuffer(text.length() + 10);
        // Example: "ROUND {}" becomes " ROUND {} " and splits into " ROUND " and " ", which is two
        // pieces for one placeholder. Unpadded, "ROUND {}" gives only "ROUND ", so the count check
        // against one argument would fail.
        String paddedText = new StringBuffer(" ").append(text).append(" ").toString();
        textPieces = tokenize(paddedText, "{}");
        String paddedTranslation = new StringBuffer(" ").append(translatedFormat).append(" ").toString();
        // Patterns whose translation starts with a placeholder depend on this padding. The Arabic
        // "{} الجولة" becomes " {} الجولة " and splits into " " and " الجولة ", so the leading
        // placeholder is still counted.
        translatedPieces = tokenize(paddedTranslation, "{}");

        // N placeholders give N+1 pieces, so this needs exactly one argument for each placeholder
        // in the translation. Example: "POINTS {} {}" gives three pieces, and with a single
        // argument 3 != 2, so the raw pattern with its braces is returned. Two placeholders that
        // touch, as in "{}{}", count as one, because tokenize drops the empty piece between them.
        if (translatedPieces.length != args.length + 1)
        {
            // Failure is only written to standard output. Nothing is thrown, so the returned
            // string is the only sign the caller gets.
            System.out.println(
                new StringBuffer("getLocalizedString argument count ").append(translatedPieces.length).append(
                    " does not match the placeholder count").append(args.length).toString());
            return text;
        }

        // The source pattern and its translation must split into the same number of pieces. A
        // translation whose placeholder count differs from the source falls back to the source
        // text, even when the arguments fit the translation. The source pieces are used only for
        // this count.
        if (textPieces.length != translatedPieces.length)
        {
            System.out.println("getLocalizedString argument count does not match the placeholder count");
            return text;
        }

        // We insert the arguments in their position at the format
        for (i = 0; i < translatedPieces.length; i++)
        {
            // Pieces and arguments alternate: argument i goes right after piece i, and nothing
            // follows the last piece. Each argument is translated too, so a word that is a key is
            // shown translated, while numbers normally have no entry and pass through. Example
            // with Spanish loaded: "ROUND {}" with "3" gives " RONDA " + "3" + " ", trimmed to
            // "RONDA 3".
            result.append(translatedPieces[i]);
            if (i < translatedPieces.length - 1)
                result.append(translate(args[i], false));
        }
        // The trim removes the padding added above, and with it any whitespace the translation
        // itself had at either end. The trailing space of the "RECORD {} " pattern never reaches
        // the result, for instance.
        return result.toString().trim();
    }

    /**
     * The keys are already English, so this table needs only the entry for "helpTxt". That key is
     * an identifier rather than display text, and every other text misses the lookup and is shown
     * as it is.
     */
    public static void loadEnglish()
    {
        // The code and flag are set before the clear, and nothing in between reads them, so after
        // this call the state describes English only.
        language = "en";
       rightToLeft = false;
       // Without the clear, entries from an earlier language would remain, and keys that English
       // lacks would keep showing that language.
       translations.clear();
       
       	// The value holds explicit "\n" breaks, so how it is shown on screen depends on the widget
       	// that displays it.
       	translations.put("helpTxt", "In Pizza Cut the goal is to prepare the pizzas that we are ordered.\n"
       			+ " To do that, Cut the ingredients that appear on screen, but only the ones ordered by the client.\n"
       			+ "Minor errors: When you drop an ordered ingredient. You can make two. When you reach the break the errors are forgiven. And remember not to touch the forbidden ingredients or else you will lose.\n"
       			+ "In the menú select the wished option to access it. In the game you must touch the screen with the finger and drag over the ingredients.");

    }
         
    /**
     * Follows the same order as every load method: set the code, set the flag, clear, then put.
     * Hashtable.put replaces an existing value, so when a key is put twice, the later put wins.
     */
    public static void loadSpanish()
    {
       language = "es";
       
       rightToLeft = false;
       translations.clear();
       
       // For format, each value has to keep the same number of "{}" pairs as its key. Here both
       // sides split into three pieces, so two arguments pass both count checks.
       translations.put("POINTS {} {}", "PUNTOS {} {}");
       translations.put("Points {}", "Puntos {}");
       translations.put("Won {}", "Ganadas {}");
       // The key contains a newline followed by four spaces. The caller's string must contain
       // exactly the same characters, or the lookup misses and the English text is shown.
       translations.put("Round\n    {}", "Ronda\n    {}");
       
       translations.put("Enable sounds?", "¿Activar sonido?");
       // "yes" and "YES" are separate entries because the lookup is case-sensitive. The lowerCase
       // flag of translate applies only after the lookup, so "YES" with lowerCase set gives "si".
       translations.put("yes", "si"); 
       translations.put("YES", "SI"); 
       translations.put("PLAY", "JUGAR"); 
       translations.put("Sound", "Sonido");
       translations.put("SOUND", "SONIDO");
       translations.put("OPTIONS", "OPCIONES"); 
       translations.put("HELP", "AYUDA"); 
       translations.put("EXIT", "SALIR"); 
       
       translations.put("EXIT?", "¿SALIR?");
       translations.put("Are you sure?", "¿Estas seguro?");  
       translations.put("ARE YOU SURE?", "¿ESTAS SEGURO?");
       
       // The long help paragraphs are keys too. The caller's text must match the concatenated
       // string character for character, including the single spaces written at the ends of the
       // pieces.
       translations.put("In Pizza Cut the goal is to prepare the pizzas that we are ordered, cut the ingredients that appear on screen, "+
       				"but cut only the ingredients ordered by the client. "+
       				"Minor faults: It's when you drop an ordered ingredient. You can make 2. "+
       				"When you get the break all faults are forgiven. And remember not to touch the taboo ingredient otherwise you will lose the game."
       ,"En Pizza Cut el objetivo es preparar las pizzas que nos encargan, para ello corta los ingredientes que salen en pantalla, "+
    		   "pero solo los pedidos por el cliente. "+
    		   "Fallos leves: Es cuando se te cae un ingrediente pedido. Puedes cometer 2. "+
    		   "Al llegar al descanso se te perdonan los fallos. Y recuerda no tocar ningun ingrediente tabú sino perderas.");
       
       // The key is the concatenation exactly as written, with no character added where the two
       // literals join, so the caller's string must match that join.
       translations.put("In the menu touch the desired option to access it."+
			   "In the game you must cut the ingredients, you must touch the screen and drag your finger over the ingredients."
       , "En el menú toca la opcion deseada para acceder a ella."+
			   "En el juego debes cortar los ingrediente, tienes que tocar la pantalla con el dedo y arrastar encima de los ingredientes.");
       
       translations.put("continue", "continuar");
       
       translations.put("MUSKETEER", "MOSQUETERO");
       translations.put("Cut three ingredients at a time", "Corta tres ingredientes a la vez");
       
       translations.put("Cut four ingredients at a time", "Corta cuatro ingredientes a la vez");       
       translations.put("MR. PEPPER", "MR PIMIENTO");
       
       translations.put("Cut three pepeers at a time", "Corta tres pimientos a la vez"); 
       
       translations.put("Cut three tomatoes at a time", "Corta tres tomates a la vez"); 
       
       translations.put("PRAWN", "GAMBA");
       translations.put("Cut three prawns at a time", "Corta tres gambas a la vez");
       
       translations.put("BRONZE PIZZA", "PIZZA DE BRONCE");
       translations.put("Reach the third round", "Llega a la tercera ronda");
       
       translations.put("SILVER PIZZA", "PIZZA DE PLATA");
       translations.put("Reach the sixth round", "Llega a la sexta ronda");
       
       translations.put("GOLD PIZZA", "PIZZA DE ORO");
       translations.put("Reach the ninth round", "Llega a la novena ronda");
       
       translations.put("PLATINUM PIZZA", "PIZZA DE PLATINO");
       translations.put("Reach the twelfth round", "Llega a la doceava ronda");
       
       translations.put("NEWBIE WITH CHEESE", "NOVATO CON QUESO");
       translations.put("Get 100 points", "Consigue 100 puntos");
       
       translations.put("STAR SCULLION", "PINCHE ESTRELLA");
       translations.put("Get 250 points", "Consigue 250 puntos");
       
       translations.put("KNIFE MASTER", "MAESTRO DEL CUCHILLO");
       translations.put("Get 500 points", "Consigue 500 puntos");
       
       translations.put("EXPERIENCED PIZZAMAN", "PIZZERO CURTIDO");
       translations.put("Get 1000 points", "Consigue 1000 puntos");
       
       translations.put("Get 1500 points", "Consigue 1500 puntos");   
       
       translations.put("INCREDIBLE", "INCREIBLE");   
       translations.put("Cut all kinds of ingredients", "Corta todo tipo de ingredientes");
       
       translations.put("LIGHTSABER", "SABLE LASER");
       translations.put("Cut five ingredients at a time", "Corta cinco elementos a la vez");   
       
       translations.put("Day finished.", "Día finalizado.");   
       translations.put("End of Game", "Final de la partida.");   
       
       // Lookup is by whole strings only. "with all ingredients" and "with all ingredients
       // except:" are separate keys, and no prefix or partial match is tried.
       translations.put("with all ingredients", "Con todos los ingredientes");   
       // Two different source texts may share one translation. Several pairs here show it: "Pizza
       // to your choice" and "Your own taste", "NOVICE" and "ROOKIE", "POINTS {}" and "SCORE {}".
       translations.put("Pizza to your choice", "Pizza al gusto"); 
       translations.put("Your own taste", "Pizza al gusto"); 
       
       translations.put("RETRY", "REINTENTAR"); 
       translations.put("ROUND OK", "RONDA OK"); 
       
       translations.put("CONQUESTS", "LOGROS"); 
       translations.put("Novice", "Novato"); 
       translations.put("Scullion", "Pinche"); 
       
       translations.put("NOVICE", "NOVATO");
       translations.put("ROOKIE", "NOVATO");
       translations.put("ASSISTANT", "AYUDANTE");
       translations.put("START!", "COMIENZA!"); 
       translations.put("Paused", "Pausa"); 
       translations.put("SOUND ON", "CON SONIDO");
       translations.put("SOUND OFF", "SIN SONIDO");
       translations.put("RESTART", "REINICIO");
       translations.put("back", "atrás");
       
       // "WON {}" is a separate key from "Won {}" at the top, and each caller gets the casing of
       // the key it used.
       translations.put("WON {}", "GANADAS {}");
       
       translations.put("ASSISTANT UNLOCKED", "AYUDANTE DESBLOQUEADO");
       translations.put("CHEFF UNLOCKED", "CHEFF DESBLOQUEADO");
       
       translations.put("with all ingredients except:", "con todos los ingredientes excepto:");      
       translations.put("Loading", "Cargando");
       
       translations.put("ROUND {}", "RONDA {}");      
       translations.put("POINTS {}", "PUNTOS {}");    
       translations.put("SCORE {}", "PUNTOS {}");    
       translations.put("SCORE {} {}", "PUNTOS {} {}");
       translations.put("RESUME", "CONTINUAR");
       
       translations.put("TAP TO START", "TOCA PARA EMPEZAR");
       
       translations.put("You dropped a requested ingredient", "Dejaste caer un ingrediente pedido");  
       translations.put("You cut a requested ingredient", "Cortaste un ingrediente no pedido");  
       translations.put("You cut the wrong ingredient", "Cortaste el ingrediente prohibido");
       // The key is an identifier, not the English paragraph, so this entry is found only by
       // callers that pass "helpTxt". Its value replaces whatever English text those callers would
       // otherwise show.
       translations.put("helpTxt", "En Pizza Cut el objetivo es preparar las pizzas que nos encargan.\n"+
					" Para ello corta los ingredientes que salen en pantalla, pero solo los pedidos por el cliente.\n"+
					"Fallos leves: Es cuando se te cae un ingrediente pedido."+
					"Puedes cometer 2. Al llegar al descanso se te perdonan los fallos. "+
					"Y recuerda no tocar ningún ingrediente tabú sino perderás.\n"+
					"En el menú toca la opción deseada para acceder a ella. "+
					"En el juego debes cortar los ingrediente, tienes que tocar la pantalla con el dedo y arrastrar encima de los ingredientes.");
      
       
       translations.put("CLASSIC", "CLÁSICO");  
       translations.put("ORDER", "PEDIDO");
       translations.put("3 rounds complete without losing lives", "3 rondas completadas sin perder vidas");
       translations.put("100 ingredients cut in one session", "100 ingredientes cortados en una sesión");
       translations.put("10 pizzas made in one session", "10 pizzas hechas en una sesión");
       translations.put("Survived in classic mode 10 minutes", "Sobrevive 10 minutos en el modo clasico");
       translations.put("First pizza created", "Primera pizza creada");
       translations.put("Create a vegetarian pizza", "Crear pizza vegetariana");
       translations.put("Finish order mode", "Finalizar modo pedido");
       
       // The key includes a newline followed by a space, and the caller has to pass that same
       // sequence.
       translations.put("Congratulations.\n All customers are satisfied.", "Enhorabuena.\n Todos los clientes estan quedaron satisfechos.");  
       
       translations.put("Cutting Mania", "Corte Manía");  
       translations.put("Zen Mode", "Modo Zen");  
         
       translations.put("Cutting all ingredients except:", "Corta todos los ingredientes excepto");  
     
       translations.put("Cutting all ingredients", "Corta todos los ingredientes");
       
       translations.put("NEW RECORD", "NUEVO RECORD");
       
       translations.put("Passed the sixth round", "Pasaste la sexta ronda");
       translations.put("Passed the twelfth round", "Pasaste la doceava ronda");
       translations.put("Passed the fifteenth round", "Pasaste la quinceava ronda");
       translations.put("ready?", "¿preparado?"); 
               
       // The last put of this method. No later put in the method repeats a key from this point, so
       // the values above are the ones shown.
       translations.put("MAIN MENU", "MENU PRINCIPAL");
    }
    
    /**
     * Sets the language code to "br" and the flag to false, then refills the cleared table in the
     * same way as loadSpanish.
     */
    public static void loadPortuguese()
    {
       language = "br";
       
       rightToLeft = false;
       translations.clear();
       
       translations.put("POINTS {} {}", "PONTOS {} {}");
       translations.put("Points {}", "Pontos {}");
       translations.put("Won {}", "Partidas ganhas {}");
       translations.put("Round\n    {}", "Rodada\n    {}");
       
       // "Enable sounds?" is put again further down, and that later value replaces this one.
       translations.put("Enable sounds?", "Ativar som?");
       translations.put("yes", "sim"); 
       translations.put("YES", "SIM"); 
       translations.put("PLAY", "JOGAR"); 
       translations.put("Sound", "Som");
       translations.put("SOUND", "SOM");
       translations.put("OPTIONS", "OPÇÕES"); 
       translations.put("HELP", "AJUDA"); 
       translations.put("EXIT", "SAIR"); 
       
       // The "EXIT?" key is put again near the end of this method, and that value is the one shown.
       translations.put("EXIT?", "SAIR?");
       translations.put("Are you sure?", "Tem certeza?");  
       translations.put("ARE YOU SURE?", "TEM CERTEZA?");
       
       translations.put("In Pizza Cut the goal is to prepare the pizzas that we are ordered, cut the ingredients that appear on screen, " +
       		"but cut only the ingredients ordered by the client." +
       		"Minor faults: It's when you drop an ordered ingredient. You can make 2. " +
       		"When you get the break all faults are forgiven."+
       		"And remember not to touch the taboo ingredient otherwise you will lose the game."
       ,"No Pizza Cut o objetivo é preparar as pizzas encomendadas. " +
       		"Para isso corte os ingredientes que surgem na tela, mas só aqueles que o cliente pediu. " +
       		"Erros leves: É quando você deixa cair um ingrediente pedido. Você pode cometer 2 erros. No intervalo os erros são perdoados. " +
       		"Lembre-se também de não tocar em nenhum ingrediente proibido ou perderá o jogo.");
       
       translations.put("In the menu touch the desired option to access it."+
			   "In the game you must cut the ingredients, you must touch the screen and drag your finger over the ingredients."
       , "Toque na opção desejada do menu para acessá-la. No jogo você deve cortar os ingredientes, toque a tela com o dedo e arraste-o por cima dos ingredientes.");
      
       translations.put("continue", "continuar");
       
       translations.put("MUSKETEER", "MOSQUETEIRO");
       translations.put("Cut three ingredients at a time", "Corte três ingredientes de uma vez");
       
       translations.put("Cut four ingredients at a time", "Corte quatro ingredientes de uma vez");       
       translations.put("MR. PEPPER", "MR PIMENTA");
       
       translations.put("Cut three pepeers at a time", "Corte três pimentas de uma vez"); 
       
       translations.put("Cut three tomatoes at a time", "Corte três tomates de uma vez"); 
       
       translations.put("PRAWN", "CAMARÃO");
       translations.put("Cut three prawns at a time", "Corte três camarões de uma vez");
       
       translations.put("BRONZE PIZZA", "PIZZA DE BRONZE");
       translations.put("Reach the third round", "Chegue ao terceira rodada");
       
       translations.put("SILVER PIZZA", "PIZZA DE PRATA");
       translations.put("Reach the sixth round", "Chegue ao sexta rodada");
       
       translations.put("GOLD PIZZA", "PIZZA DE OURO");
       translations.put("Reach the ninth round", "Chegue ao nona rodada");
       
       translations.put("PLATINUM PIZZA", "PIZZA DE PLATINA");
       translations.put("Reach the twelfth round", "Chegue ao décimo segunda rodada");
       
       translations.put("NEWBIE WITH CHEESE", "NOVATO COM QUEIJO");
       translations.put("Get 100 points", "Consiga 100 pontos");
       
       translations.put("STAR SCULLION", "AJUDANTE-MOR");
       translations.put("Get 250 points", "Consiga 250 pontos");
       
       translations.put("KNIFE MASTER", "MESTRE DA FACA");
       // The value is stored and shown exactly as written here. Translations are not checked in
       // any way.
       translations.put("Get 500 points", "Consiga 500 puntos");
       
       translations.put("EXPERIENCED PIZZAMAN", "PIZZAOIOLO PROFISSIONAL");
       translations.put("Get 1000 points", "Consiga 1000 pontos");
       
       translations.put("Get 1500 points", "Consiga 1500 pontos");   
       
       translations.put("INCREDIBLE", "INCRÍVEL");  
       translations.put("Cut all kinds of ingredients", "Corte todos os tipos de ingredientes");
       
       translations.put("LIGHTSABER", "SABRE LASER");
       translations.put("Cut five ingredients at a time", "Corte cinco elementos de uma vez");   
       
       translations.put("Day finished.", "Fim do dia.");  
       translations.put("End of Game", "Fim da partida.");  
       
       translations.put("with all ingredients", "Com todos os ingredientes");
       translations.put("Pizza to your choice", "Pizza ao gosto do freguês");
       translations.put("Your own taste", "Seu próprio sabor");
       
       translations.put("RETRY", "DE NOVO");
       translations.put("ROUND OK", "RODADA OK");
       
       translations.put("CONQUESTS", "CONQUISTAS");
       translations.put("Novice", "Recruta");
       translations.put("Scullion", "Ajudante");
       
       translations.put("NOVICE", "RECRUTA");  
       translations.put("ROOKIE", "RECRUTA");  
       translations.put("ASSISTANT", "AJUDANTE");  
       translations.put("START!", "INICIAR!"); 
       translations.put("Paused", "Pausa"); 
       translations.put("SOUND ON", "SOM LIGADO");
       translations.put("SOUND OFF", "SOM DESLIGADO");
       translations.put("RESTART", "REINICIAR");
       translations.put("back", "voltar");

       translations.put("WON {}", "PARTIDAS GANHAS {}");
       
       translations.put("ASSISTANT UNLOCKED", "AJUDANTE DESBLOQUEADO");
       translations.put("CHEFF UNLOCKED", "CHEFF DESBLOQUEADO");
       
       translations.put("with all ingredients except:", "com todos os ingredientes, exceto:");      
       translations.put("Loading", "Carregando");
       
       translations.put("ROUND {}", "RODADA {}");      
       translations.put("POINTS {}", "PONTOS {}");     
       translations.put("SCORE {}", "PONTUAÇÃO {}");
       translations.put("SCORE {} {}", "PONTUAÇÃO {} {}");
       translations.put("RESUME", "CONTINUAR");    
       
       translations.put("TAP TO START", "TOCA PARA INICIAR");
       
       translations.put("You dropped a requested ingredient", "Você deixou cair um ingrediente do pedido");
       translations.put("You cut a requested ingredient", "Você cortou um ingrediente fora do pedido");
       translations.put("You cut the wrong ingredient", "Você cortou o ingrediente proibido");
       
       translations.put("helpTxt", "O objetivo no Pizza Cut é preparar as pizzas que recebemos pedido.\n"+ 					
					" Para fazer isso, corte os ingredientes que aparecem na tela, mas apenas os pedidos pelo cliente.\n "+
					"Pequenos erros: Quando você deixa cair um ingrediente solicitado. "+ 
					"Você pode derrubar duas vezes."+
					"Quando você chegar ao intervalo, os erros são perdoados. "+
					"E lembre-se de não tocar nos ingredientes proibidos se não você vai perder.\n"+
					"No menu, selecione a opção desejada para acessá-la."+
					"No jogo, você tem que tocar a tela com o dedo e arrastar sobre os ingredientes.");
       
       // Replaces the value put earlier in this method for the same key.
       translations.put("Enable sounds?", "Habilitar sons?");
       
       
       translations.put("CLASSIC", "CLÁSSICO");  
       translations.put("ORDER", "PEDIDO");
       
       translations.put("Passed the sixth round", "Passou a sexta rodada");
       translations.put("Passed the twelfth round", "Passou a décima segunda rodada");
       translations.put("Passed the fifteenth round", "Passou a décima quinta rodada");
       
       translations.put("3 rounds complete without losing lives", "Três rounds completos sem perder vidas");
       translations.put("100 ingredients cut in one session", "100 ingredientes cortados em uma sessão");
       translations.put("10 pizzas made in one session", "10 pizzas feitas em uma sessão");
       translations.put("Survived in classic mode 10 minutes", "Sobreviveu no modo clássico por 10 minutos");
       translations.put("First pizza created", "Primeira pizza criada");
       translations.put("Create a vegetarian pizza", "Criar uma pizza vegetariana");
       translations.put("Finish order mode", "Terminar o modo de pedido");
     
              
       translations.put("Cutting Mania", "Mania de Cortar");  
       // The key ends in a space, so it matches only a pattern passed with that trailing space.
       // format then trims the filled result.
       translations.put("RECORD {} ", "RECORDE {} ");
         
       translations.put("ready?", "pronta?"); 
       translations.put("TUTORIAL", "TUTORIAL");
       
       translations.put("Cutting all ingredients except:", "Cortar todos os ingredientes, exceto:");
       translations.put("TUTORIAL OK", "TUTORIAL OK");
       
       // Some entries map a text to itself. A hit then returns the same characters that a miss
       // would, so they give the same output as no entry.
       translations.put("TOTAL {}", "TOTAL {}");
       // Placeholders at both ends work through the padding in format: " {} PIZZAS = {} " splits
       // into " ", " PIZZAS = " and " ", which is three pieces for two arguments.
       translations.put("{} PIZZAS = {}", "{} PIZZAS = {}");
       
       translations.put("CAMPESTRE", "CAMPESTRE");
       translations.put("NEW RECORD", "NOVO RECORDE");
       translations.put("COMBO {}", "COMBO {}");    
       
       translations.put("MAIN MENU", "MENU PRINCIPAL");
       translations.put("Zen Mode", "Modo Zen");
       translations.put("Cutting all ingredients", "Cortar todos os ingredientes");
       translations.put("EXIT?", "SAIR?");
    }
    
    
   
	/**
	 * Loads the table under the language code "be" and sets rightToLeft, so a later localizeTree
	 * also changes its labels.
	 */
	public static void loadBengali(){
		language = "be";
		rightToLeft = true;
		
		translations.clear();
		
		translations.put("POINTS {} {}", "নম্বর {} {}");
		translations.put("Points {}", "নম্বর {}");
		translations.put("Won {}", "জেতা {}");
		translations.put("Round\n    {}", "রাউন্ড\n    {}");
		
		translations.put("Enable sounds?", "শব্দ সক্রিয় করবেন?");
		translations.put("yes", "হ্যাঁ"); 
		translations.put("YES", "হ্যাঁ"); 
		translations.put("PLAY", "খেলুন"); 
		translations.put("Sound", "শব্দ");
		translations.put("SOUND", "শব্দ");
		translations.put("OPTIONS", "বিকল্পগুলি"); 
		translations.put("HELP", "সাহায্য"); 
		translations.put("EXIT", "বাহির"); 
		
		// The "EXIT?" key is put again near the end of this method, and that value is the one shown.
		translations.put("EXIT?", "বাহির?");
		translations.put("Are you sure?", "আপনি কি নিশ্চিত?");  
		translations.put("ARE YOU SURE?", "আপনি কি নিশ্চিত?");
	
		// As in every table, keys that this method never puts miss the lookup and are shown in
		// English.
		translations.put("continue", "চলছে");
		translations.put("Cut three ingredients at a time", "একসঙ্গে তিনটি উপাদান কাটুন");
		translations.put("Cut four ingredients at a time", "একসঙ্গে চারটি উপাদান কাটুন");       
		translations.put("Cut three pepeers at a time", "একসঙ্গে তিনটি লঙ্কা কাটুন");
		translations.put("Cut three tomatoes at a time", "একসঙ্গে চিনটি টমাটো কাটুন"); 
		translations.put("Cut three prawns at a time", "একসঙ্গে তিনটি চিংড়ি কাটুন");
		translations.put("Reach the third round", "তৃতীয় রাউন্ডে পৌঁছেছেন");
		translations.put("Reach the sixth round", "ষষ্ঠ রাউন্ডে পৌঁছেছেন");
		translations.put("Reach the ninth round", "নবম রাউন্ডে পৌঁছেছেন");
		translations.put("Reach the twelfth round", "দ্বাদশ রাউন্ডে পৌঁছেছেন");
		translations.put("Get 100 points", "১০০ পয়েন্ট পান");
		translations.put("Get 250 points", "২৫০ পয়েন্ট পান");
		translations.put("Get 500 points", "৫০০ পয়েন্ট পান");
		translations.put("Get 1000 points", "১০০০ পয়েন্ট পান");
		translations.put("Get 1500 points", "১৫০০ পয়েন্ট পান");
		translations.put("Cut all kinds of ingredients", "সকল প্রকারের উপাদানগুলি কাটুন");
		translations.put("Cut five ingredients at a time", "একসাথে পাঁচটি উপাদান কাটুন");   	
		translations.put("Day finished.", "দিন শেষ।");   
		translations.put("End of Game", "খেলা শেষ");   
			
		translations.put("with all ingredients", "সকল উপাদানের সাথে");   
		translations.put("Pizza to your choice", "আপনার পছন্দের পিত্জা");
		translations.put("Your own taste", "আপনার নিজের স্বাদের");
		
		translations.put("RETRY", "পুনরায় চেষ্টা করুন"); 
		translations.put("ROUND OK", "রাউন্ড ওকে"); 
		
		translations.put("CONQUESTS", "কনকোয়েস্ট"); 
		translations.put("Novice", "আনাড়ি"); 
		translations.put("Scullion", "স্কুলিয়ন"); 
			
		translations.put("NOVICE", "আনাড়ি");
		translations.put("ROOKIE", "রুকি");
		translations.put("ASSISTANT", "অ্যাসিস্টেন্ট");
		translations.put("START!", "শুরু!"); 
		translations.put("Paused", "বিরতি"); 
		translations.put("SOUND ON", "শব্দ চালু");
		translations.put("SOUND OFF", "শব্দ বন্ধ");
		translations.put("RESTART", "পুনরায় শুরু করুন");
		translations.put("back", "পিছনে");
		
		translations.put("WON {}", "জেতা {}");
		
		translations.put("ASSISTANT UNLOCKED", "\u0985\u09cd\u09af\u09be\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09a8\u09cd\u099f \u0986\u09a8\u09b2\u0995\u09a1\u09cd");
		translations.put("CHEFF UNLOCKED", "\u09b6\u09c7\u09ab \u0986\u09a8\u09b2\u0995\u09a1\u09cd");
		
		translations.put("with all ingredients except:", "সকল উপাদানের সাথে কেবল এটি ছাড়া");      
		translations.put("Loading", "লোড হচ্ছে");
		
		translations.put("ROUND {}", "রাউন্ড {}");      
		translations.put("POINTS {}", "নম্বর {}");    
		translations.put("SCORE {}", "প্রাপ্ত নম্বর {}");    
		translations.put("SCORE {} {}", "প্রাপ্ত নম্বর {} {}");
		translations.put("RESUME", "চলছে");   
		
		translations.put("You dropped a requested ingredient", "আপনি অনুরোধ করা একটি উপাদান ছেড়ে গেছেন");  
		translations.put("You cut a requested ingredient", "আপনি অনুরোধ করা একটি উপাদান কেটেছেন");  
		translations.put("You cut the wrong ingredient", "আপনি ভুল উপাদান কেটেছেন");
		
		translations.put("ABOUT", "সম্পর্কে");
		translations.put("MENU", "মেনু");
		translations.put("CHEFF", "প্রধান পাচক");
		// Keys put only by some load methods, such as "ABOUT" and "MENU" here, are translated only
		// while one of those languages is loaded.
		translations.put("TUTORIAL", "অভিভাবকসংবঁধীয়");
		translations.put("{} PIZZAS = {}", "{} পিৎজা = {}");
		translations.put("TOTAL {}", "সমগ্র {}");
		translations.put("no", "না");
		translations.put("NO", "না");
		translations.put("News", "খবর");	
		// The key ends in a space and the value does not. format trims the result in any case.
		translations.put("RECORD {} ", "নথি {}");
		translations.put("COMBO {}", "কম্বো {}");    
 
		// "Tutorial OK" here and "TUTORIAL OK" below are separate keys, because the lookup is
		// case-sensitive.
		translations.put("Tutorial OK", "টিউটোরিয়াল ওকে");
		translations.put("TAP TO START", "\u09b6\u09c1\u09b0\u09c1 \u099f\u09c7\u09be\u0995\u09be");
		
		
		translations.put("helpTxt", "\u09aa\u09bf\u09a4\u09cd\u099c\u09be \u0995\u09be\u099f, \u0989\u09a6\u09cd\u09a6\u09c7\u09b6\u09cd\u09af \u09b9\u09b2 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09a6\u09c7\u0993\u09af\u09bc\u09be \u09aa\u09bf\u09a4\u09cd\u099c\u09be \u09a4\u09c8\u09b0\u09c0 \u0995\u09b0\u09be\u0964\n"+ 					
				" \u098f\u099f\u09bf \u0995\u09b0\u09a4\u09c7, \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8\u09c7\u09b0 \u0989\u09aa\u09b0 \u0989\u09aa\u09b8\u09cd\u09a5\u09bf\u09a4 \u09b9\u0993\u09af\u09bc\u09be \u0989\u09aa\u09be\u09a6\u09be\u09a8\u0997\u09c1\u09b2\u09bf \u0995\u09be\u099f\u09c1\u09a8\u0964\u0995\u09bf\u09a8\u09cd\u09a4\u09c1 \u0995\u09c7\u09ac\u09b2\u09ae\u09be\u09a4\u09cd\u09b0 \u0997\u09cd\u09b0\u09be\u09b9\u0995\u09c7\u09b0 \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09a6\u09c7\u0993\u09af\u09bc\u09be\u09b0 \u09aa\u09b0\u09c7\u0964\n"+
				"\u09b8\u09be\u09ae\u09be\u09a8\u09cd\u09af \u09ad\u09c1\u09b2: \u09af\u0996\u09a8 \u0986\u09aa\u09a8\u09bf \u098f\u0995\u099f\u09bf \u0985\u09b0\u09cd\u09a1\u09be\u09b0 \u09a6\u09c7\u0993\u09af\u09bc\u09be \u0989\u09aa\u09be\u09a6\u09be\u09a8 \u099b\u09c7\u09dc\u09c7 \u09a6\u09c7\u09a8\u0964 \u0986\u09aa\u09a8\u09bf \u09a6\u09c1\u2019\u099f\u09bf \u09a4\u09c8\u09b0\u09c0 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964\u09af\u0996\u09a8 \u0986\u09aa\u09a8\u09bf \u09aa\u09cc\u0981\u099b\u09c7 \u09af\u09be\u09ac\u09c7\u09a8 \u0986\u09aa\u09a8\u09be\u09b0 \u0995\u09b0\u09be \u09ad\u09c1\u09b2\u0997\u09c1\u09b2\u09bf \u09ae\u09be\u09b0\u09cd\u099c\u09a8\u09be \u09b9\u09af\u09bc\u09c7 \u09af\u09be\u09ac\u09c7\u0964 \u0986\u09b0 \u09ae\u09a8\u09c7 \u09b0\u09be\u0996\u09ac\u09c7\u09a8 \u09a8\u09bf\u09b7\u09bf\u09a6\u09cd\u09a7 \u0989\u09aa\u09be\u09a6\u09be\u09a8\u0997\u09c1\u09b2\u09bf \u09b8\u09cd\u09aa\u09b0\u09cd\u09b6 \u0995\u09b0\u09ac\u09c7\u09a8 \u09a8\u09be, \u09a8\u099a\u09c7\u09ce \u0986\u09aa\u09a8\u09bf \u09b9\u09c7\u09b0\u09c7 \u09af\u09be\u09ac\u09c7\u09a8\u0964\n"+
				"\u098f\u099f\u09bf \u09aa\u09c7\u09a4\u09c7 \u09ae\u09c7\u09a8\u09c1\u09a4\u09c7 \u2018\u0989\u0987\u09b6\u09a1\u09cd\u2019 \u09ac\u09bf\u0995\u09b2\u09cd\u09aa\u099f\u09bf \u09ac\u09c7\u099b\u09c7 \u09a8\u09bf\u09a8\u0964 \u098f\u0987 \u0996\u09c7\u09b2\u09be\u09af\u09bc \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u0985\u09ac\u09b6\u09cd\u09af\u0987 \u0986\u09aa\u09a8\u09be\u09b0 \u0986\u0999\u09cd\u0997\u09c1\u09b2 \u09a6\u09bf\u09af\u09bc\u09c7 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8\u09c7\u09b0 \u0989\u09aa\u09b0 \u09b8\u09cd\u09aa\u09b0\u09cd\u09b6 \u0995\u09b0\u09c7 \u099f\u09be\u09a8\u09a4\u09c7 \u09b9\u09ac\u09c7\u0989\u09aa\u09be\u09a6\u09be\u09a8\u0997\u09c1\u09b2\u09bf\u09b0 \u0989\u09aa\u09b0");	       
	       
		// Replaces the value put for the same key near the start of this method.
		translations.put("Enable sounds?", "শব্দসমূহ সক্ষম করবেন?");
	
		
		translations.put("Passed the sixth round", "ষষ্ঠ রাউন্ড গৃহীত");
		translations.put("Passed the fifteenth round", "পঞ্চদশ বৃত্তাকার গৃহীত");
		translations.put("Passed the twelfth round", "দ্বাদশ বৃত্তাকার গৃহীত");
		
		translations.put("3 rounds complete without losing lives", "জীবন হারানো ছাড়া সম্পূর্ণ 3 চক্রের");
		translations.put("100 ingredients cut in one session", "100 উপাদানের এক সময় কাটা");
		translations.put("10 pizzas made in one session", "10 pizzas এক সময় তৈরি করা");
		translations.put("Survived in classic mode 10 minutes", "ক্লাসিক মোডে 10 মিনিট বেঁচে");
		translations.put("First pizza created", "প্রথম পিজা তৈরি");
		translations.put("Create a vegetarian pizza", "একটি নিরামিষ পিজা তৈরি করুন");
		translations.put("Finish order mode", "অর্ডার মোড সমাপ্তি");	
		
		
		translations.put("CLASSIC", "ধ্রুপদী");  
		translations.put("ORDER", "অর্ডার");
		translations.put("ZEN", "জেন");
		
		translations.put("Zen Mode", "জেন মোড");  
			translations.put("ready?", "প্রস্তুত?"); 
			translations.put("Cutting all ingredients", "সব উপাদানের কাটন");
			translations.put("TUTORIAL OK", "ঠিক আছে টিউটোরিয়াল");
			
	       
		    translations.put("MAIN MENU", "প্রধান মেনু");
	    
		    translations.put("Cutting Mania", "Mania কাটন");  
		    translations.put("Cutting all ingredients except:", "ছাড়া সব উপাদানের কাটন:");
		    
		    translations.put("NEW RECORD", "নতুন রেকর্ড");
		    translations.put("EXIT?", "থেকে প্রস্থান?"); 
		    // The value equals its key, so a hit gives the same text as a miss.
		    translations.put("CAMPESTRE", "CAMPESTRE");
			
	}
	
	/**
	 * Loads the table under the language code "ar" with rightToLeft set, and puts its pairs in the
	 * same way as the other load methods.
	 */
	public static void loadArabic(){
		language = "ar";
		rightToLeft = true;
		
		translations.clear();
		
		// The translated pattern lists both placeholders first, and format still accepts it. " {}
		// {} النقاط " splits into " ", " " and " النقاط ", three pieces like the key, so the
		// arguments a and b come out as "a b النقاط" after the trim.
		translations.put("POINTS {} {}", "{} {} النقاط");
		translations.put("Points {}", "{} النقاط");
		translations.put("Won {}", "{} المربوحة");
		translations.put("Round\n    {}", "الجولة\n    {}");
		
		translations.put("Enable sounds?", "أتريد تمكين الأصوات؟");
		translations.put("yes", "نعم"); 
		translations.put("YES", "نعم"); 
		translations.put("PLAY", "تشغيل"); 
		translations.put("Sound", "الصوت");
		translations.put("SOUND", "الصوت");
		translations.put("OPTIONS", "الخيارات"); 
		translations.put("HELP", "المساعدة"); 
		translations.put("EXIT", "خروج"); 
		
		// This method puts this key only once, so this value is the one shown.
		translations.put("EXIT?", "خروج");
		translations.put("Are you sure?", "هل أنت متأكد؟");  
		translations.put("ARE YOU SURE?", "هل أنت متأكد؟");
		
		translations.put("continue", "مواصلة");
		translations.put("Cut three ingredients at a time", "اقطع ثلاث مكونات في وقت واحد");
		translations.put("Cut four ingredients at a time", "اقطع أربع مكونات في وقت واحد");       
		translations.put("Cut three pepeers at a time", "اقطع ثلاث ثمرات من الفلفل في وقت واحد");
		translations.put("Cut three tomatoes at a time", "اقطع ثلاث ثمرات  من  الطماطم في وقت واحد"); 
		translations.put("Cut three prawns at a time", "اقطع ثلاث قطع من القريدس في وقت واحد");
		translations.put("Reach the third round", "الوصول إلى الجولة الثالثة");
		translations.put("Reach the sixth round", "الوصول إلى الجولة السادسة");
		translations.put("Reach the ninth round", "الوصول إلى الجولة التاسعة");
		translations.put("Reach the twelfth round", "الوصول إلى الجولة الثانية عشر");
		translations.put("Get 100 points", "احصل على 100 نقطة");
		translations.put("Get 250 points", "احصل على 250 نقطة");
		translations.put("Get 500 points", "احصل على 500 نقطة");
		translations.put("Get 1000 points", "احصل على 1000 نقطة");
		translations.put("Get 1500 points", "احصل على 1500 نقطة");
		translations.put("Cut all kinds of ingredients", "اقطع جميع أنواع المكونات");
		translations.put("Cut five ingredients at a time", "اقطع خمس مكونات في وقت واحد");   	
		translations.put("Day finished.", "انتهى اليوم.");   
		translations.put("End of Game", "نهاية اللعبة");   
			
		translations.put("with all ingredients", "بجميع المكونات");   
		translations.put("Pizza to your choice", "البيتزا من اختيارك");
		translations.put("Your own taste", "بذوقك الخاص");
		
		translations.put("RETRY", "إعادة المحاولة"); 
		translations.put("ROUND OK", "جولة موفقة"); 
		
		translations.put("CONQUESTS", "الفتوحات"); 
	
		translations.put("ROOKIE", "مجند مبتدئ");
		translations.put("ASSISTANT", "مساعد");
		translations.put("START!", "أبدا!"); 
		translations.put("Paused", "متوقفة مؤقتا"); 
		translations.put("SOUND ON", "تشغيل الصوت");
		translations.put("SOUND OFF", "إيقاف الصوت");
		translations.put("RESTART", "إعادة التشغيل");
		translations.put("back", "عودة");
		
		translations.put("WON {}", "{} المربوحة");
		
		translations.put("ASSISTANT UNLOCKED", "المساعد مفتوح");
		translations.put("CHEFF UNLOCKED", "الشيف مفتوح");
		
		translations.put("with all ingredients except:", "بجميع المكونات فيما عدا");      
		translations.put("Loading", "حاري التحميل");
		
		translations.put("ROUND {}", "{} الجولة");      
		translations.put("POINTS {}", "{} النقاط");    
		translations.put("SCORE {}", "{} النتيجة");    
		translations.put("SCORE {} {}", "{} {} النتيجة");
		translations.put("RESUME", "استئناف");  
		
	
		translations.put("You dropped a requested ingredient", "لقد أغفلت احد المكونات المطلوبة");  
		translations.put("You cut a requested ingredient", "لقد قطعت احد المكونات المطلوبة");  
		translations.put("You cut the wrong ingredient", "لقد قطعت العنصر الخاطئ");
		
		translations.put("ABOUT", "حول");
		translations.put("ARABE", "العربية");
	
		translations.put("MENU", "قائمة الطعام");
		translations.put("CHEFF", "شيف");
		translations.put("TUTORIAL", "البرنامج التعليمي");
		// The two placeholders trade places around the text but keep their order. Argument 0 still
		// goes into the first "{}" and argument 1 into the second.
		translations.put("{} PIZZAS = {}", "{} = البيتزا {}");
		translations.put("TOTAL {}", "{} مجموع");
		translations.put("no", "لا");
		translations.put("NO", "لا");
		translations.put("News", "أخبار");	
		translations.put("RECORD {} ", " {} سجل");
		translations.put("COMBO {}", "{} التحرير والسرد"); 
	  
		translations.put("Tutorial OK", "OK البرنامج التعليمي");
		translations.put("TAP TO START", "اضغط لبدء");
		
		translations.put("helpTxt","الهدف من قطع البيتزا هو تحضير البيتزا التي نقوم بطلبها.\n "+
				"لكي يمكنك القيام بذلك، أقطع المكونات التي تظهر على الشاشة،بل هي الواحدة التي قام بطلبها العميل.\n "+
				"أخطاء بسيطة: عندما قمت بإغفال عنصر مطلوب. يمكنك صنع اثنين.عندما تصل إلى الاستراحة توجد أخطاء مغفورة . وتذكر ألا تمس المكونات المحظورة وإلاّ سوف تخسر.\n"+
				"حدد في القائمة الخيار الذي ترغب في الوصول إليه. يجب عليك في اللعبة لمس الشاشة بالإصبع والسحبعلى المكونات.");
	 
		
		// Replaces the value put for the same key near the start of this method.
		translations.put("Enable sounds?", "تشغيل الأصوات؟");
		
		translations.put("Passed the sixth round", "اجتزت الجولة السادسة");
		translations.put("Passed the fifteenth round", "اجتزت الجولة الخامسة عشر");
		translations.put("Passed the twelfth round", "اجتزت الجولة الثانية عشر");
		
		translations.put("3 rounds complete without losing lives", "اكتملت 3 جولات دون خسائر في الأرواح");
		translations.put("100 ingredients cut in one session", "100 مُكوّن تم تقطيعهم في جلسة واحدة");
		translations.put("10 pizzas made in one session", "10 فطائر بيتزا تم إنتاجها في جلسة واحدة");
		translations.put("Survived in classic mode 10 minutes", "استمريت حياً في الوضع التقليدي لمدة 10 دقائق");
		translations.put("First pizza created", "أُنتِجت أول فطيرة بيتزا");
		translations.put("Create a vegetarian pizza", "اصنع بيتزا نباتية");
		translations.put("Finish order mode", "أكمل وضع الطلبية");

		
		translations.put("CLASSIC", "تقليدي");  
		translations.put("ORDER", "طلبية");
		 translations.put("ZEN", "زِن");
		
		 translations.put("Cutting Mania", "هوس التقطيع");  
		 
		 
		 translations.put("ready?", "جاهز؟");
	     translations.put("Cutting all ingredients except:", "تقطيع كل المكونات باستثناء:");
	    
	     translations.put("TUTORIAL OK", "اكتمل العرض التوضيحي");
		 // Keys are matched only as exact strings, and the code does not check their language. Any
		 // text a caller displays can be a key, like these and "CAMPESTRE".
		 translations.put("4 QUESOS", "4 أجبان");	
		 translations.put("ESPECIAL", "مخصوصة");	
		
		 translations.put("MAIN MENU", "القائمة الرئيسية");
	     
	     translations.put("CAMPESTRE", "\u0643\u0627\u0645\u0628\u0650\u0633\u062a\u0631\u064a");
	     
	     translations.put("Zen Mode", "الوضع زِن");
	     translations.put("Cutting all ingredients", "تقطيع كل المكونات");
	     
	}


    /**
     * Walks the tree depth-first, translating the text of every label and text box below the given
     * node; the node passed in is never translated itself. A text that an earlier call already
     * replaced is then looked up by its translated form, which misses unless that form is itself a
     * key. So calling this again, or after loading another language, usually leaves such texts as
     * they are, apart from lower-casing.
     */
    public static void localizeTree(Node tree, boolean lowerCase)
    {
        // The child count is read again on every pass. Each element is cast to Node further down,
        // so a child of any other type throws a ClassCastException.
        for (int i = 0; i < tree.children.size(); i++)
        {
            // Labels are tested first. A child matching both class checks is handled only as a
            // label, because of the else.
            if (labelClass.isAssignableFrom(tree.children.elementAt(i).getClass()))
            {
                BitmapFontText label = ((BitmapFontText)tree.children.elementAt(i));
                // The text is replaced in place, and lowerCase is passed on to translate so the
                // text is lower-cased whether or not the lookup hits.
                label.setText(translate(label.getText(), lowerCase));

                // Only labels are changed for right-to-left languages. Text boxes keep their
                // settings.
                if (rightToLeft)
                {
                    BitmapFontText rtlLabel = (BitmapFontText)tree.children.elementAt(i);
                    rtlLabel.enableFallback();
                    // Sets the label's alignment field to 2 on every localization while the flag
                    // is on. Nothing here sets it back after a later switch to a left-to-right
                    // language.
                    rtlLabel.alignment = 2;
                }
            }
            else
            if (textBoxClass.isAssignableFrom(tree.children.elementAt(i).getClass()))
            {
                // Reached only when the child is not a label but matches the text-box class. Its
                // text is replaced through the same lookup.
                TextLabel tl = (TextLabel)tree.children.elementAt(i);
                tl.setText(translate(tl.getText(), lowerCase));
            }

            // Recursion covers every child that has children of its own, whatever its type, so
            // nested labels are reached at any depth.
            if (((Node)tree.children.elementAt(i)).children.size() > 0)
                localizeTree(((Node)tree.children.elementAt(i)), lowerCase);
        }
    }

    /**
     * Looks up the exact text as a key and returns its translation, or the text itself on a miss.
     * When lowerCase is set, the result is lower-cased in both cases.
     */
    public static String translate(String text, boolean lowerCase)
    {
        // Hashtable does not accept null keys, so a null text makes containsKey throw a
        // NullPointerException.
        if (translations != null && translations.containsKey(text))
        {
            // Lower-casing is applied to the translation, so the case of the stored value is lost
            // when the flag is set. String.toLowerCase() without arguments uses the device's
            // default locale.
            if (lowerCase)
                text = translations.get(text).toString().toLowerCase();
            else text = translations.get(text).toString();
        }
        else
        if (lowerCase)
            text = text.toLowerCase();
        // On a miss without lowerCase, the same string object that was passed in is returned.
        return text;
    }


}
