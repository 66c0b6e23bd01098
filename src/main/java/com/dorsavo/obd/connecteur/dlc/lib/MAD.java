/*
 * Maps numeric make ids to localized make names and logo drawables through three parallel tables:
 * the position of an id in MAKE_IDX selects the same position in MAKE_TEXT and MAKE_RES_TABLE.
 * Each lookup scans MAKE_IDX, or the resolved names, linearly until it finds a match, then reads
 * the sibling table at that position, so the three arrays must keep the same order and length.
 * Names are resolved through a Context at call time, so results follow the current device
 * language. InitialCheck lets callers verify before any lookup that the id and drawable tables
 * line up.
 */
package com.dorsavo.obd.connecteur.dlc.lib;

import android.content.Context;

import com.dorsavo.obd.connecteur.dlc.R;

/**
 * Holds only static helpers over the constant tables below; nothing is instantiated or mutated.
 */
public class MAD
{
    /**
     * Make ids in display order, not sorted, so what indexes the other two tables is the position
     * of an id, not its value. Position 0 holds id 0 for the generic make. Every scan stops at the
     * first match, so an id should appear only once. Example: id 62 sits at position 2, so it maps
     * to STR_MAD_ACURA and veh_logo_acura.
     */
    private static final int[] MAKE_IDX =  { 0   ,  1   , 62 , 101, 2   , 103, 63 , 3   , 110, 77  , 4   , 130, 107, 5   ,
                                             91  , 6   , 7  , 113, 121 , 80  , 69 , 8   , 10  , 11  , 132 , 12 , 13  , 105,
                                             14  , 78  , 15 , 82 , 86  , 94  , 115, 95  , 92  , 16  , 17  , 18 , 106 , 126,
                                             90  , 79  , 100, 19 , 64  , 20  , 21 , 22  , 23  , 65  , 97  , 24 , 25  , 74 ,
                                             26  , 27  , 111, 117, 28  , 96  , 116, 29  , 66  , 30  , 31  , 32 , 81  , 129,
                                             67  , 33  , 131, 34 , 119 , 35  , 36 , 122 , 37  , 88  , 40  , 102, 38  , 39 ,
                                             83  , 42  , 43 , 87 , 45  , 46  , 47 , 48  , 84  , 93  , 49  , 114, 50  , 51 ,
                                             99  , 75  , 112, 72 , 52  , 53  , 54 , 55  , 56  , 57  , 58  , 89 , 71  , 125,
                                             59  , 98  , 127, 85 , 44  , 68  , 128, 60  , 61  , 124 , 70  , 120};
     /**
      * String resource ids, one per position of MAKE_IDX, with the generic label at position 0 for
      * id 0. Adding a make means inserting its id, its text and its logo at the same position in
      * all three tables.
      */
     private static final int[] MAKE_TEXT = { R.string.STR_GENERIC_MAKE  , R.string.STR_MAD_ABARTH, R.string.STR_MAD_ACURA, R.string.STR_MAD_AIXAM    ,
                                              R.string.STR_MAD_ALFA_ROMEO, R.string.STR_MAD_ALPINE    , R.string.STR_MAD_ASTON_MARTIN, R.string.STR_MAD_AUDI, R.string. STR_MAD_BAW , R.string.STR_MAD_BENTLEY,
                                              R.string.STR_MAD_BMW        , R.string.STR_MAD_BMW_MOTO , R.string.STR_MAD_BRILLIANCE, R.string.STR_MAD_BUICK  , R.string.STR_MAD_BYD , R.string.STR_MAD_CADILLAC,
                                              R.string.STR_MAD_CATERHAM   , R.string.STR_MAD_CFMOTO   , R.string.STR_MAD_CHANGAN , R.string.STR_MAD_CHANGHE, R.string.STR_MAD_CHERY, R.string.STR_MAD_CHEVROLET,
                                              R.string.STR_MAD_CHRYSLER   , R.string.STR_MAD_CITROEN  , R.string.STR_MAD_CUPRA, R.string.STR_MAD_DACIA  , R.string.STR_MAD_DAEWOO,R.string.STR_MAD_DAF,
                                              R.string.STR_MAD_DAIHATSU   , R.string.STR_MAD_DATSUN   , R.string.STR_MAD_DODGE, R.string.STR_MAD_DONGFENG, R.string.STR_MAD_DR, R.string.STR_MAD_DS,
                                              R.string.STR_MAD_DUCATI     , R.string.STR_MAD_EAGLE    , R.string.STR_MAD_FAW, R.string.STR_MAD_FERRARI, R.string.STR_MAD_FIAT, R.string.STR_MAD_FORD,
                                              R.string.STR_MAD_FOTON      , R.string.STR_MAD_FUSO     , R.string.STR_MAD_GAZ, R.string.STR_MAD_GEELY, R.string.STR_MAD_GENESIS, R.string.STR_MAD_GMC,
                                              R.string.STR_MAD_GREAT_WALL , R.string.STR_MAD_HOLDEN   , R.string.STR_MAD_HONDA, R.string.STR_MAD_HUMMER, R.string.STR_MAD_HYUNDAI, R.string.STR_MAD_INFINITI,
                                              R.string.STR_MAD_IRAN_KHODRO, R.string.STR_MAD_ISUZU    , R.string.STR_MAD_IVECO, R.string.STR_MAD_JAC, R.string.STR_MAD_JAGUAR, R.string.STR_MAD_JEEP,
                                              R.string.STR_MAD_JMC        , R.string.STR_MAD_KAWASAKI , R.string.STR_MAD_KIA, R.string.STR_MAD_KING_LONG, R.string.STR_MAD_KTM , R.string.STR_MAD_LADA,
                                              R.string.STR_MAD_LAMBORGHINI, R.string.STR_MAD_LANCIA   , R.string.STR_MAD_LAND_ROVER, R.string.STR_MAD_LEXUS  , R.string.STR_MAD_LIFAN, R.string.STR_MAD_LIGIER,
                                              R.string.STR_MAD_LINCOLN    , R.string.STR_MAD_LOTUS    , R.string.STR_MAD_LYNK_AND_CO, R.string.STR_MAD_MAHINDRA, R.string.STR_MAD_MAN, R.string.STR_MAD_MASERATI,
                                              R.string.STR_MAD_MAZDA      , R.string.STR_MAD_MCLAREN  , R.string.STR_MAD_MERCEDES, R.string.STR_MAD_MERCURY, R.string.STR_MAD_MG, R.string.STR_MAD_MICROCAR,
                                              R.string.STR_MAD_MINI       , R.string.STR_MAD_MITSUBISHI, R.string.STR_MAD_MVM, R.string.STR_MAD_NISSAN, R.string.STR_MAD_OPEL, R.string.STR_MAD_PERODUA,
                                              R.string.STR_MAD_PEUGEOT    , R.string.STR_MAD_PIAGGIO  , R.string.STR_MAD_PONTIAC, R.string.STR_MAD_PORSCHE, R.string.STR_MAD_PROTON, R.string.STR_MAD_RAM,
                                              R.string.STR_MAD_RENAULT    , R.string.STR_MAD_ROLLS_ROYCE, R.string.STR_MAD_ROVER, R.string.STR_MAD_SAAB, R.string.STR_MAD_SAMSUNG, R.string.STR_MAD_SATURN,
                                              R.string.STR_MAD_SCANIA     , R.string.STR_MAD_SCION     , R.string.STR_MAD_SEAT, R.string.STR_MAD_SECMA, R.string.STR_MAD_SKODA,R.string.STR_MAD_SMART,
                                              R.string.STR_MAD_SSANGYONG  , R.string.STR_MAD_SUBARU   , R.string.STR_MAD_SUZUKI, R.string.STR_MAD_TAGAZ, R.string.STR_MAD_TATA, R.string.STR_MAD_TESLA,
                                              R.string.STR_MAD_TOYOTA     , R.string.STR_MAD_TRIUMPH  , R.string.STR_MAD_TROLLER, R.string.STR_MAD_UAZ, R.string.STR_MAD_VAUXHALL, R.string.STR_MAD_VAZ,
                                              R.string.STR_MAD_VOGE      ,  R.string.STR_MAD_VOLKSWAGEN , R.string.STR_MAD_VOLVO, R.string.STR_MAD_YAMAHA, R.string.STR_MAD_ZAZ, R.string.STR_MAD_ZOTYE};

    /**
     * Logo drawables by the same positions. Position 0 holds 0 rather than a drawable, and the BMW
     * and BMW moto positions share one logo.
     */
    private static final int[] MAKE_RES_TABLE = {
            0                              ,
            R.drawable.veh_logo_abarth     , R.drawable.veh_logo_acura     ,
            R.drawable.veh_logo_aixam      , R.drawable.veh_logo_alfa_romeo,
            R.drawable.veh_logo_alpine     , R.drawable.veh_logo_aston_martin,
            R.drawable.veh_logo_audi       , R.drawable.veh_logo_baw       ,
            R.drawable.veh_logo_bentley    , R.drawable.veh_logo_bmw       ,
            R.drawable.veh_logo_bmw        , R.drawable.veh_logo_brilliance,
            R.drawable.veh_logo_buick      , R.drawable.veh_logo_byd       ,
            R.drawable.veh_logo_cadillac   , R.drawable.veh_logo_caterham  ,
            R.drawable.veh_logo_cfmoto     , R.drawable.veh_logo_changan   ,
            R.drawable.veh_logo_changhe    , R.drawable.veh_logo_chery     ,
            R.drawable.veh_logo_chevrolet  , R.drawable.veh_logo_chrysler  ,
            R.drawable.veh_logo_citroen    , R.drawable.veh_logo_cupra    ,
            R.drawable.veh_logo_dacia      , R.drawable.veh_logo_daewoo    ,
            R.drawable.veh_logo_daf        , R.drawable.veh_logo_daihatsu  ,
            R.drawable.veh_logo_datsun     , R.drawable.veh_logo_dodge     ,
            R.drawable.veh_logo_dongfeng   , R.drawable.veh_logo_dr        ,
            R.drawable.veh_logo_ds         , R.drawable.veh_logo_ducati    ,
            R.drawable.veh_logo_eagle      , R.drawable.veh_logo_faw       ,
            R.drawable.veh_logo_ferrari    , R.drawable.veh_logo_fiat      ,
            R.drawable.veh_logo_ford       , R.drawable.veh_logo_foton     ,
            R.drawable.veh_logo_fuso       , R.drawable.veh_logo_gaz       ,
            R.drawable.veh_logo_geely      , R.drawable.veh_logo_genesis   ,
            R.drawable.veh_logo_gmc        , R.drawable.veh_logo_great_wall,
            R.drawable.veh_logo_holden     , R.drawable.veh_logo_honda     ,
            R.drawable.veh_logo_hummer     , R.drawable.veh_logo_hyundai   ,
            R.drawable.veh_logo_infiniti   , R.drawable.veh_logo_iran_khodro,
            R.drawable.veh_logo_isuzu      , R.drawable.veh_logo_iveco      ,
            R.drawable.veh_logo_jac        , R.drawable.veh_logo_jaguar     ,
            R.drawable.veh_logo_jeep       , R.drawable.veh_logo_jmc        ,
            R.drawable.veh_logo_kawasaki   , R.drawable.veh_logo_kia        ,
            R.drawable.veh_logo_king_long  , R.drawable.veh_logo_ktm        ,
            R.drawable.veh_logo_lada       , R.drawable.veh_logo_lamborghini,
            R.drawable.veh_logo_lancia     , R.drawable.veh_logo_land_rover ,
            R.drawable.veh_logo_lexus      , R.drawable.veh_logo_lifan      ,
            R.drawable.veh_logo_ligier     , R.drawable.veh_logo_lincoln    ,
            R.drawable.veh_logo_lotus      , R.drawable.veh_logo_lynk_and_co,
            R.drawable.veh_logo_mahindra   , R.drawable.veh_logo_man        ,
            R.drawable.veh_logo_maserati   , R.drawable.veh_logo_mazda      ,
            R.drawable.veh_logo_mclaren    , R.drawable.veh_logo_mercedes   ,
            R.drawable.veh_logo_mercury    , R.drawable.veh_logo_mg         ,
            R.drawable.veh_logo_microcar   , R.drawable.veh_logo_mini       ,
            R.drawable.veh_logo_mitsubishi , R.drawable.veh_logo_mvm        ,
            R.drawable.veh_logo_nissan     , R.drawable.veh_logo_opel       ,
            R.drawable.veh_logo_perodua    , R.drawable.veh_logo_peugeot    ,
            R.drawable.veh_logo_piaggio    , R.drawable.veh_logo_pontiac    ,
            R.drawable.veh_logo_porsche    , R.drawable.veh_logo_proton     ,
            R.drawable.veh_logo_ram        , R.drawable.veh_logo_renault    ,
            R.drawable.veh_logo_rolls_royce, R.drawable.veh_logo_rover      ,
            R.drawable.veh_logo_saab       , R.drawable.veh_logo_samsung    ,
            R.drawable.veh_logo_saturn     , R.drawable.veh_logo_scania     ,
            R.drawable.veh_logo_scion      , R.drawable.veh_logo_seat       ,
            R.drawable.veh_logo_secma      , R.drawable.veh_logo_skoda      ,
            R.drawable.veh_logo_smart      , R.drawable.veh_logo_ssangyong  ,
            R.drawable.veh_logo_subaru     , R.drawable.veh_logo_suzuki     ,
            R.drawable.veh_logo_tagaz      , R.drawable.veh_logo_tata       ,
            R.drawable.veh_logo_tesla      , R.drawable.veh_logo_toyota     ,
            R.drawable.veh_logo_triumph    , R.drawable.veh_logo_troller    ,
            R.drawable.veh_logo_uaz        , R.drawable.veh_logo_vauxhall   ,
            R.drawable.veh_logo_vaz        , R.drawable.veh_logo_voge       ,
            R.drawable.veh_logo_volkswagen , R.drawable.veh_logo_volvo      ,
            R.drawable.veh_logo_yamaha     , R.drawable.veh_logo_zaz        ,
            R.drawable.veh_logo_zotye     };

    /**
     * Returns true when the drawable table and the id table have the same length. MAKE_TEXT is not
     * part of this comparison, so its alignment with MAKE_IDX rests on keeping the rows in step by
     * hand.
     */
    public static boolean InitialCheck()
    {
        boolean bResult = (true == (MAKE_RES_TABLE.length == MAKE_IDX.length));
        return bResult;
    }

    /**
     * Resolves a make id to its localized name by finding the id's position in MAKE_IDX and
     * reading MAKE_TEXT at that position. An unknown id returns an empty string, and id 0 returns
     * the generic make label. Example: id 1 is found at position 1 and yields the Abarth string.
     */
    public static String GetNameForIndex(final Context contextActivity, final int nnMakeIdx)
    {
        int nRetval = 0;
        int i = 0;

        // nRetval acts as a found flag and i advances only on a miss, so when the loop exits with
        // the flag set, i is the matching position.
        while ((0 == nRetval) && (i < MAKE_IDX.length))
        {
            if (nnMakeIdx == MAKE_IDX[i])
            {
                nRetval = 1;
            }
            else
            {
                i++;
            }
        }

        // The empty string stays the result when the scan ran off the end; i then equals
        // MAKE_IDX.length and must not be used as an index.
        String strResult = "";
        if (1 == nRetval)
        {
            strResult = contextActivity.getString(MAKE_TEXT[i]);
        }
        return strResult;
    }

   
    /**
     * Reverse lookup from a displayed name to its make id. Each MAKE_TEXT entry is resolved in the
     * current locale and compared exactly and case-sensitively with the given name. A name saved
     * while another language was active therefore will not match. The method returns 0 when
     * nothing matches, which is also the id of the generic make at position 0, so callers cannot
     * tell a miss from the generic name. Example: the localized Acura string stops the scan at
     * position 2 and returns MAKE_IDX[2] = 62.
     */
    public static int GetIndexForName(final Context contextActivity, final String nstrMakeName)
    {
        int nRetval = 0;
        int i = 0;

        // Stops at the first matching text, so if two entries resolve to the same string in some
        // language, the earlier id wins.
        while ((0 == nRetval) && (i < MAKE_IDX.length))
        {
            // getString runs once per pass, so an unknown name costs one resource lookup per table
            // entry.
            String strMakeName = contextActivity.getString(MAKE_TEXT[i]);
            // The resolved resource string is the receiver of the comparison, so a null name
            // simply never matches instead of throwing.
            if (STR.Compare(strMakeName, nstrMakeName) == STR.IDENTIC)
            {
                nRetval = 1;
            }
            else
            {
                i++;
            }
        }

        int nResult = 0;
        if (1 == nRetval)
        {
            nResult = MAKE_IDX[i];
        }

        return nResult;
    }

   
    /**
     * Finds the logo drawable for a make id with the same positional scan. An unknown id falls
     * back to veh_logo_blanck, but id 0 is found at position 0 and returns that position's 0 entry
     * rather than the blank logo. Example: id 101 sits at position 3 and yields veh_logo_aixam.
     */
    public static int GetPictureNameFromMakeIdx(final int nMakeIdx)
    {
        int nRetval = 0;
        int i = 0;
        while ((0 == nRetval) && (i < MAKE_IDX.length))
        {
            if (nMakeIdx == MAKE_IDX[i])
            {
                nRetval = 1;
            }
            else
            {
                i++;
            }
        }

        // Kept only when the loop ends without a match.
        int nResult = R.drawable.veh_logo_blanck;
        if (1 == nRetval)
        {
            // i is valid here because it stops advancing once the flag is set.
            nResult = MAKE_RES_TABLE[i];
        }
        return nResult;
    }
}
