/*
 * Maps song titles to difficulty levels through a static table that getDifficulty fills on first
 * use. The table holds practice scales and a free-play entry at level 1, followed by songs rated 1
 * to 5. Every lookup goes through getDifficulty, which falls back to 1 for any title it cannot
 * find. So callers always get a level from 1 to 5 unless outside code puts other values into the
 * public map.
 */
package app.selrovex;

import java.util.HashMap;

public final class SongDifficulty {

    /**
     * The map is public, static and mutable, so every caller shares it, and outside writes change
     * what later lookups return.
     */
    public static HashMap<String, Integer> songDifficulties = new HashMap<>();

    /**
     * Loads the table if needed and then looks up the title by exact String equality. For example,
     * "Escala de Do" returns 1, while "escala de do" misses and also returns 1 through the
     * default.
     */
    public static int getDifficulty(final String title) {

        // The load is triggered by emptiness, not by a flag. If any entry is put into the map
        // before the first call, the built-in table is never loaded. If the map is cleared later,
        // the next call reloads it.
        if (songDifficulties.isEmpty()) {
            // Keys are matched exactly, including punctuation such as the tildes here. A repeated
            // put for the same title would keep the later value.
            songDifficulties.put("~Freeplay~", 1);
            // Each scale appears in three forms (plain, "Terceras", "Sextas"), and every one of
            // them is level 1.
            songDifficulties.put("Escala de Sol (G)", 1);
            songDifficulties.put("Escala de Sol (G) Terceras", 1);
            songDifficulties.put("Escala de Sol (G) Sextas", 1);
            songDifficulties.put("Escala de Do", 1);
            songDifficulties.put("Escala de Do Terceras", 1);
            songDifficulties.put("Escala de Do Sextas", 1);
            songDifficulties.put("Escala de Fa (F)", 1);
            songDifficulties.put("Escala de Fa (F) Terceras", 1);
            songDifficulties.put("Escala de Fa (F) Sextas", 1);
            songDifficulties.put("Escala de Re (D)", 1);
            songDifficulties.put("Escala de Re (D) Terceras", 1);
            songDifficulties.put("Escala de Re (D) Sextas", 1);
            songDifficulties.put("Escala de Sib (Bb)", 1);
            songDifficulties.put("Escala de Sib (Bb) Terceras", 1);
            songDifficulties.put("Escala de Sib (Bb) Sextas", 1);
            songDifficulties.put("Escala de Si", 1);
            songDifficulties.put("Escala de Si Terceras", 1);
            songDifficulties.put("Escala de Si Sextas", 1);
            songDifficulties.put("Escala de Mi", 1);
            songDifficulties.put("Escala de Mi Terceras", 1);
            songDifficulties.put("Escala de Mi Sextas", 1);
            songDifficulties.put("Escala de La", 1);
            songDifficulties.put("Escala de La Terceras", 1);
            songDifficulties.put("Escala de La Sextas", 1);
            songDifficulties.put("Escala de Lab", 1);
            songDifficulties.put("Escala de Lab Terceras", 1);
            songDifficulties.put("Escala de Lab Sextas", 1);
            songDifficulties.put("Escala de Reb", 1);
            songDifficulties.put("Escala de Reb Terceras", 1);
            songDifficulties.put("Escala de Reb Sextas", 1);
            songDifficulties.put("Escala de Solb", 1);
            songDifficulties.put("Escala de Solb Terceras", 1);
            songDifficulties.put("Escala de Solb Sextas", 1);
            // Accents are part of the key: "Escala Cromatica" without the accent would miss and
            // fall back to 1.
            songDifficulties.put("Escala Cromática", 1);
            songDifficulties.put("Escala Cromática Terceras Mayor", 1);
            songDifficulties.put("Escala Cromática Terceras Menor", 1);
            songDifficulties.put("Escala Cromática Sextas Mayor", 1);
            songDifficulties.put("Escala Cromática Sextas Menor", 1);
            // Song titles begin here, with values from 1 (easiest) to 5 (hardest). Insertion order
            // has no effect on lookups.
            songDifficulties.put("17 Años", 1);
            songDifficulties.put("Abeja Reina", 3);
            songDifficulties.put("Adiós Amor", 3);
            songDifficulties.put("Ai Se Eu Te Pego", 2);
            songDifficulties.put("Alma Enamorada", 5);
            songDifficulties.put("Ay Te Dejo En San Antonio", 4);
            songDifficulties.put("Ayudame A Olvidar", 3);
            songDifficulties.put("Bastó", 4);
            songDifficulties.put("Belleza de Cantina", 3);
            songDifficulties.put("Carbón y Vago", 4);
            songDifficulties.put("Chilito Piquín", 3);
            songDifficulties.put("Choo Choo Tren", 3);
            songDifficulties.put("Chúntaro Style", 1);
            songDifficulties.put("Cielo Azul Cielo Nublado", 4);
            songDifficulties.put("Como Te Voy A Olvidar", 1);
            songDifficulties.put("Compré una Cantina", 3);
            songDifficulties.put("Contigo", 3);
            songDifficulties.put("Contrabando y Traición", 3);
            songDifficulties.put("Cumbia Sampuesana", 2);
            songDifficulties.put("Cumbia Sobre El Rio", 1);
            songDifficulties.put("Daddy", 2);
            songDifficulties.put("Dame Un Besito", 3);
            songDifficulties.put("Danza Kuduro", 2);
            songDifficulties.put("De Rio Rico A Progreso", 3);
            songDifficulties.put("Debajo del Sombrero", 4);
            songDifficulties.put("Del Otro Lado Del Portón", 5);
            songDifficulties.put("Despacito", 3);
            songDifficulties.put("Desvelado", 3);
            songDifficulties.put("El Amigo Que Se Fue", 4);
            songDifficulties.put("El Amor No Acaba", 3);
            songDifficulties.put("El Bombón", 3);
            songDifficulties.put("El Chubasco", 3);
            songDifficulties.put("El Circo", 5);
            songDifficulties.put("El Columpio", 3);
            songDifficulties.put("El Cóndor Pasa", 3);
            songDifficulties.put("El Corrido de Juanito", 4);
            songDifficulties.put("El Envidioso", 4);
            songDifficulties.put("El Fronterizo", 3);
            songDifficulties.put("El Liston De Tu Pelo", 2);
            songDifficulties.put("El Palomito", 5);
            songDifficulties.put("El Paso de la Tortuga", 1);
            songDifficulties.put("El Pavido Navido", 2);
            songDifficulties.put("El Tao Tao", 1);
            songDifficulties.put("El Texanito", 4);
            songDifficulties.put("El Tucanazo", 2);
            songDifficulties.put("Era Carbón el Viejo", 3);
            songDifficulties.put("Eres Mi Droga", 4);
            songDifficulties.put("Es Tan Bello", 3);
            songDifficulties.put("Eslabon por Eslabon", 4);
            songDifficulties.put("Espejeando", 3);
            songDifficulties.put("Fantasia", 4);
            songDifficulties.put("Feliz Navidad", 1);
            songDifficulties.put("Final Fantasy VI Victory Fanfare", 2);
            songDifficulties.put("Flor de Capomo", 3);
            songDifficulties.put("Frijolero", 1);
            songDifficulties.put("Game Of Thrones Theme", 3);
            songDifficulties.put("Happy Birthday", 1);
            songDifficulties.put("Hasta La Cima Del Cielo", 2);
            songDifficulties.put("Hay Unos Ojos", 3);
            songDifficulties.put("Ingrato Amor", 4);
            songDifficulties.put("Jarabe Tapatio", 3);
            songDifficulties.put("Jingle Bells", 1);
            songDifficulties.put("Juan Sabor", 1);
            songDifficulties.put("Kass Theme BOTW", 2);
            songDifficulties.put("La Bamba", 2);
            songDifficulties.put("La Chacha", 2);
            songDifficulties.put("La Chica de los Ojos Tristes", 3);
            songDifficulties.put("La Chona", 1);
            songDifficulties.put("La Conecté", 2);
            songDifficulties.put("La Del Moño Colorado", 2);
            songDifficulties.put("La Puerta Negra", 3);
            songDifficulties.put("La Rama del Mezquite", 5);
            // Keys may mix scripts; the title must match this string character for character to
            // get this level.
            songDifficulties.put("贝加尔湖畔 - Lake Baikal", 1);
            songDifficulties.put("Las Mañanitas", 1);
            songDifficulties.put("Las Nieves de Enero", 5);
            songDifficulties.put("Las Tres Mujeres", 4);
            songDifficulties.put("Las Tres Tumbas", 4);
            songDifficulties.put("Laurita Garza", 4);
            songDifficulties.put("Lejanía", 3);
            songDifficulties.put("Loco", 4);
            songDifficulties.put("Los Caminos de la Vida", 3);
            songDifficulties.put("Los Dos Amigos", 3);
            songDifficulties.put("Mi Casa Nueva", 3);
            songDifficulties.put("Mi Cómplice", 4);
            songDifficulties.put("Mi Piquito de Oro", 5);
            songDifficulties.put("Mi Tesoro", 5);
            songDifficulties.put("Miel Amarga", 4);
            songDifficulties.put("Muchachita Consentida", 2);
            songDifficulties.put("Muchacho de Campo", 3);
            songDifficulties.put("Necesito Decírtelo", 3);
            songDifficulties.put("Ni Parientes Somos", 3);
            songDifficulties.put("No Hay Novedad", 3);
            songDifficulties.put("Nunca Es Suficiente ft. Natalia Lafourcade", 2);
            // Out of alphabetical order, which does not matter for a hash lookup.
            songDifficulties.put("Himno de la Alegria", 1);
            songDifficulties.put("Ojala Que Te Mueras", 3);
            songDifficulties.put("Pasito Perron", 1);
            songDifficulties.put("Pícame Tarántula", 5);
            songDifficulties.put("Playa Sola", 4);
            songDifficulties.put("Polka El Tiroteo", 4);
            songDifficulties.put("Polka Estela", 4);
            songDifficulties.put("Polka Idalia", 4);
            songDifficulties.put("Polka Los Coyotes", 4);
            songDifficulties.put("Polka Sácate Los Piojos Chencha", 4);
            songDifficulties.put("Polka Stocky (Skokie)", 4);
            songDifficulties.put("Prenda del Alma", 5);
            songDifficulties.put("Que Bonita Es Esta Vida", 3);
            songDifficulties.put("Que Siga Lloviendo", 3);
            songDifficulties.put("Redoblando", 3);
            songDifficulties.put("Rodolfo el Reno", 1);
            songDifficulties.put("Sabes Amor", 5);
            songDifficulties.put("Sandstorm", 2);
            songDifficulties.put("Santa Claus Viene A La Ciudad", 1);
            songDifficulties.put("Seis Rosas Amarillas", 3);
            songDifficulties.put("Sergio El Bailador", 2);
            songDifficulties.put("Si Ella Supiera", 3);
            songDifficulties.put("Siempre Te Voy A Querer", 3);
            songDifficulties.put("Soñador Eterno", 3);
            songDifficulties.put("Sorry", 2);
            songDifficulties.put("Super Mario Bros.", 3);
            songDifficulties.put("Terrenal", 4);
            songDifficulties.put("Tragos Amargos", 4);
            songDifficulties.put("Triple X Polka", 5);
            songDifficulties.put("Tu Sombra", 3);
            songDifficulties.put("Tusa", 1);
            songDifficulties.put("Un Millón de Primaveras", 4);
            songDifficulties.put("Un Puño de Tierra", 5);
            songDifficulties.put("Un Rinconcito en el Cielo", 5);
            songDifficulties.put("Una En Un Millón", 2);
            songDifficulties.put("Vida Ventajosa", 4);
            songDifficulties.put("Y Todo Para Que", 4);
        }
        // The default level used for titles not in the table, including a null title, since
        // containsKey(null) is false here.
        int difficulty = 1;
        // containsKey is checked first so a missing title keeps the default, rather than relying
        // on get returning null.
        if (songDifficulties.containsKey(title)) {
            Integer retrievedValue = songDifficulties.get(title);
            // Guards against a null value stored by outside code; assigning null to the int would
            // throw on unboxing.
            if (retrievedValue != null)
                difficulty = retrievedValue;
        }
        return difficulty;
    }
}
