/*
 * Maps a song or exercise title to a fixed negative integer id and logs an error when a title has
 * no id. The single method fills the shared static map the first time it runs and then answers
 * each call with one exact-key lookup. The map is public and static, so every caller sees the same
 * table. A title with no entry gets the sentinel -999 instead of an exception, so callers must
 * check for that value themselves.
 */
package app.selrovex;

import android.util.Log;

import java.util.HashMap;

public final class SongIds {
    /**
     * Raw map from title String to boxed Integer id. It starts empty and is filled only inside
     * getSongId, so reading it directly before the first getSongId call finds no entries.
     */
    public static HashMap songIds = new HashMap();

    /**
     * Returns the id stored for the exact title given, or -999 when the title has no usable id.
     * Matching uses String.equals, so case, accents and spacing all count: "Bastó" gives -124, but
     * "Basto" or "bastó" gives -999.
     */
    public static int getSongId(String song) {
        // The table is built lazily, so the first call pays for about 170 puts and later calls
        // only look up. The check tests for an empty map, so the table is filled only while the
        // map holds no entries at all.
        if (songIds.isEmpty()) {


            // Freeplay has its own id, well apart from the scale and song ranges below.
            songIds.put("~Freeplay~", -400);

            // Scale exercises use consecutive ids from -260. Each key has three entries in a fixed
            // order: the plain scale, then Terceras, then Sextas. For example, Sol (G) takes -260,
            // -261 and -262, and Do (C) continues at -263. The twelve keys end at Solb (Gb) Sextas
            // = -295.
            songIds.put("Escala de Sol (G)", -260);
            songIds.put("Escala de Sol (G) Terceras", -261);
            songIds.put("Escala de Sol (G) Sextas", -262);

            songIds.put("Escala de Do (C)", -263);
            songIds.put("Escala de Do (C) Terceras", -264);
            songIds.put("Escala de Do (C) Sextas", -265);

            songIds.put("Escala de Fa (F)", -266);
            songIds.put("Escala de Fa (F) Terceras", -267);
            songIds.put("Escala de Fa (F) Sextas", -268);

            songIds.put("Escala de Re (D)", -269);
            songIds.put("Escala de Re (D) Terceras", -270);
            songIds.put("Escala de Re (D) Sextas", -271);

            songIds.put("Escala de Sib (Bb)", -272);
            songIds.put("Escala de Sib (Bb) Terceras", -273);
            songIds.put("Escala de Sib (Bb) Sextas", -274);

            songIds.put("Escala de Si (B)", -275);
            songIds.put("Escala de Si (B) Terceras", -276);
            songIds.put("Escala de Si (B) Sextas", -277);

            songIds.put("Escala de Mi (E)", -278);
            songIds.put("Escala de Mi (E) Terceras", -279);
            songIds.put("Escala de Mi (E) Sextas", -280);

            songIds.put("Escala de La (A)", -281);
            songIds.put("Escala de La (A) Terceras", -282);
            songIds.put("Escala de La (A) Sextas", -283);

            songIds.put("Escala de Mib (Eb)", -284);
            songIds.put("Escala de Mib (Eb) Terceras", -285);
            songIds.put("Escala de Mib (Eb) Sextas", -286);

            songIds.put("Escala de Lab (Ab)", -287);
            songIds.put("Escala de Lab (Ab) Terceras", -288);
            songIds.put("Escala de Lab (Ab) Sextas", -289);

            songIds.put("Escala de Reb (Db)", -290);
            songIds.put("Escala de Reb (Db) Terceras", -291);
            songIds.put("Escala de Reb (Db) Sextas", -292);

            songIds.put("Escala de Solb (Gb)", -293);
            songIds.put("Escala de Solb (Gb) Terceras", -294);
            songIds.put("Escala de Solb (Gb) Sextas", -295);

            // The chromatic scale continues the run with five entries, -296 through -300. They
            // have major and minor variants of the thirds and sixths instead of a single one of
            // each.
            songIds.put("Escala Cromática", -296);
            songIds.put("Escala Cromática Terceras Mayor", -297);
            songIds.put("Escala Cromática Terceras Menor", -298);
            songIds.put("Escala Cromática Sextas Mayor", -299);
            songIds.put("Escala Cromática Sextas Menor", -300);

            // Song ids fall between -71 and -200. Entries are grouped roughly by the title's first
            // letter, but the ids are not in alphabetical order: "17 Años" is -153 and "Abeja
            // Reina" is -123.
            songIds.put("17 Años", -153);
            songIds.put("Abeja Reina", -123);

            songIds.put("Adiós Amor", -108);
            songIds.put("Ai Se Eu Te Pego", -169);
            songIds.put("Alma Enamorada", -93);
            songIds.put("Ay Te Dejo En San Antonio", -168);
            songIds.put("Ayudame A Olvidar", -170);

            songIds.put("Bastó", -124);
            songIds.put("Belleza de Cantina", -167);

            songIds.put("Carbón y Vago", -80);
            songIds.put("Chilito Piquín", -171);
            songIds.put("Choo Choo Tren", -166);
            songIds.put("Chúntaro Style", -172);
            songIds.put("Cielo Azul Cielo Nublado", -75);
            songIds.put("Como Te Voy A Olvidar", -173);
            songIds.put("Compré una Cantina", -125);
            songIds.put("Contigo", -126);
            songIds.put("Contrabando y Traición", -127);
            songIds.put("Cumbia Sampuesana", -152);
            songIds.put("Cumbia Sobre El Rio", -174);

            songIds.put("Daddy", -175);
            songIds.put("Dame Un Besito", -176);
            songIds.put("Danza Kuduro", -151);
            songIds.put("De Rio Rico A Progreso", -177);
            songIds.put("Debajo del Sombrero", -128);
            songIds.put("Del Otro Lado Del Portón", -178);
            songIds.put("Despacito", -109);
            songIds.put("Desvelado", -110);

            songIds.put("El Amigo Que Se Fue", -79);
            songIds.put("El Amor No Acaba", -179);
            songIds.put("El Bombón", -150);
            songIds.put("El Chubasco", -129);
            songIds.put("El Circo", -130);
            songIds.put("El Columpio", -96);
            songIds.put("El Cóndor Pasa", -95);
            songIds.put("El Corrido de Juanito", -105);
            songIds.put("El Envidioso", -85);
            songIds.put("El Fronterizo", -131);
            songIds.put("El Liston De Tu Pelo", -132);
            songIds.put("El Palomito", -149);
            songIds.put("El Paso de la Tortuga", -133);
            songIds.put("El Pavido Navido", -165);
            songIds.put("El Tao Tao", -180);
            songIds.put("El Texanito", -181);
            songIds.put("El Tucanazo", -92);
            songIds.put("Era Carbón el Viejo", -74);
            songIds.put("Eres Mi Droga", -134);
            songIds.put("Es Tan Bello", -182);
            songIds.put("Eslabon por Eslabon", -183);
            songIds.put("Espejeando", -111);

            songIds.put("Fantasia", -107);
            songIds.put("Feliz Navidad", -184);
            songIds.put("Final Fantasy VI Victory Fanfare", -185);
            songIds.put("Flor de Capomo", -186);
            songIds.put("Frijolero", -164);

            songIds.put("Game Of Thrones Theme", -112);

            songIds.put("Happy Birthday", -187);
            songIds.put("Hasta La Cima Del Cielo", -113);
            songIds.put("Hay Unos Ojos", -148);

            songIds.put("Ingrato Amor", -163);
            songIds.put("Jarabe Tapatio", -188);
            songIds.put("Jingle Bells", -189);
            songIds.put("Juan Sabor", -190);

            songIds.put("Kass Theme BOTW", -84);

            songIds.put("La Bamba", -162);
            songIds.put("La Chacha", -119);
            songIds.put("La Chica de los Ojos Tristes", -135);
            songIds.put("La Chona", -161);
            songIds.put("La Conecté", -114);
            songIds.put("La Del Moño Colorado", -147);
            songIds.put("La Puerta Negra", -146);
            songIds.put("La Rama del Mezquite", -191);
            // This key contains non-Latin characters, so a lookup matches only when the caller
            // passes the same characters exactly.
            songIds.put("贝加尔湖畔 - Lake Baikal", -160);
            songIds.put("Las Mañanitas", -192);
            songIds.put("Las Nieves de Enero", -136);
            songIds.put("Las Tres Mujeres", -137);
            songIds.put("Las Tres Tumbas", -115);
            songIds.put("Laurita Garza", -145);
            songIds.put("Lejanía", -83);
            songIds.put("Loco", -138);
            songIds.put("Los Caminos de la Vida", -78);
            songIds.put("Los Dos Amigos", -77);

            songIds.put("Mi Casa Nueva", -159);
            songIds.put("Mi Cómplice", -158);
            songIds.put("Mi Piquito de Oro", -94);
            songIds.put("Mi Tesoro", -154);
            songIds.put("Miel Amarga", -73);
            songIds.put("Muchachita Consentida", -89);
            songIds.put("Muchacho de Campo", -193);

            songIds.put("Necesito Decírtelo", -120);
            songIds.put("Ni Parientes Somos", -91);
            songIds.put("No Hay Novedad", -144);
            songIds.put("Nunca Es Suficiente ft. Natalia Lafourcade", -88);

            songIds.put("Himno de la Alegria", -194);

            songIds.put("Ojala Que Te Mueras", -116);

            songIds.put("Pasito Perron", -121);
            songIds.put("Pícame Tarántula", -139);
            songIds.put("Playa Sola", -195);
            songIds.put("Polka El Tiroteo", -102);
            songIds.put("Polka Estela", -101);
            songIds.put("Polka Idalia", -100);
            songIds.put("Polka Los Coyotes", -99);
            songIds.put("Polka Sácate Los Piojos Chencha", -98);
            songIds.put("Polka Stocky (Skokie)", -97);
            songIds.put("Prenda del Alma", -104);

            songIds.put("Que Bonita Es Esta Vida", -72);
            songIds.put("Que Siga Lloviendo", -71);

            songIds.put("Redoblando", -117);
            songIds.put("Rodolfo el Reno", -196);

            songIds.put("Sabes Amor", -140);
            songIds.put("Sandstorm", -157);
            songIds.put("Santa Claus Viene A La Ciudad", -197);
            songIds.put("Seis Rosas Amarillas", -103);
            songIds.put("Sergio El Bailador", -87);
            songIds.put("Si Ella Supiera", -198);
            songIds.put("Siempre Te Voy A Querer", -141);
            songIds.put("Soñador Eterno", -122);
            songIds.put("Sorry", -156);
            songIds.put("Super Mario Bros.", -199);

            songIds.put("Terrenal", -155);
            songIds.put("Tragos Amargos", -142);
            songIds.put("Triple X Polka", -143);
            songIds.put("Tu Sombra", -200);
            songIds.put("Tusa", -82);

            songIds.put("Un Millón de Primaveras", -76);
            songIds.put("Un Puño de Tierra", -90);
            songIds.put("Un Rinconcito en el Cielo", -106);
            songIds.put("Una En Un Millón", -86);

            songIds.put("Vida Ventajosa", -81);

            songIds.put("Y Todo Para Que", -118);
        }

        // containsKey is checked first so that a missing title is logged rather than passed on. A
        // null title is not a key here, so it also ends in the -999 branch.
        if (songIds.containsKey(song)) {
            // The map is raw, so the value comes back as Object and is cast. The puts above store
            // autoboxed ints, so the cast holds for these entries.
            Integer songId = (Integer) songIds.get(song);
            if (songId != null) {
                return songId.intValue();
            } else {
                // no such id
                Log.e("Orlo", "getId: Id not found for song = " + song);
                return -999;
            }
        } else {
            // no such key
            Log.e("Orlo", "getId: Id not found for song = " + song);
            // A title with no entry returns the same -999 sentinel as the branch above, so callers
            // cannot tell the two cases apart by the return value.
            return -999;
        }
    }

}
