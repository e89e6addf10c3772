-- Seed data of the restaurant server stand-in (stubs/java/stubs/SerwerRestauracji.java): not the
-- real server's database, only the tables and columns the app's SELECT: and Import requests read
-- (server version 4.05), with a small restaurant in them. Loaded into an in-memory H2 database.

create table PROGRAM (NR_LIC varchar(20), VER_DB varchar(10));
insert into PROGRAM values ('L1234-56789', '4.05');

create table STANOWISKA (ID_LOK integer, ID_STAN integer, KOMP varchar(30));
insert into STANOWISKA values (123456789, 1, 'SERWER');

-- first row answers Import SYSTEM_L: fixed price level 1, fixed start screen 1
create table SYSTEM_L (ID_LOK integer, ID_STAN integer, POS_ID_SA_START integer, EKRAN_ID_EKP_START integer, HAPPY_HOURS integer, POZIOM_CEN integer, EKRAN_DNI_GODZ integer);
insert into SYSTEM_L values (123456789, 1, 1, 1, 0, 1, 0);

-- first row answers Import SYSTEM: waiter fee 10 % on article 9, not without a table
create table SYSTEM (PROG varchar(1), ID_LOK integer, SZUFLADA_MENU integer, ILOSC_OSOB integer, OSOB_NA_RACH integer, ID_FO_DEFAULT integer, RESZTA integer, RESZTA_INNE_WL integer, CENY_NA_KL integer, CENY_KL_ODSTEP integer,
  OPLATA_KELNER integer, OPLATA_KELNER_TYP integer, OPLATA_KELNER_PROC numeric(10,2), OPLATA_KELNER_WART numeric(10,2), OPLATA_KELNER_ID_TW_ART integer, OPLATA_KELNER_BEZ_STOLIKA integer, OPLATA_KELNER_ZAOKR integer);
insert into SYSTEM values ('G', 123456789, 0, 1, 2, 1, 1, 0, 1, 0, 1, 0, 10, 0, 9, 0, 0);

create table SALE (ID_SA integer primary key, NAZWA_SA varchar(50), KOLOR_SA integer, NR_SA integer);
insert into SALE values (1, 'Sala główna', 16777164, 1), (2, 'Ogródek', 13434828, 2);

create table STOLY (ID_ST integer primary key, ID_SA integer, NR_ST integer, X_ST integer, Y_ST integer, KOLOR_ST integer, NAZWA_ST varchar(20), RODZAJ_ST integer, SZER integer, WYS integer, ROT integer,
  KOLOR_FONT_ST integer, KOLOR_FONT_NAZ_ST integer, ROZ_FONT_ST integer, ROZ_FONT_NAZ_ST integer);
insert into STOLY values (1, 1, 1, 20, 20, 16777215, 'Okno', 0, 100, 100, 0, 0, 0, 28, 28),
  (2, 1, 2, 160, 20, 16777215, '', 1, 100, 100, 0, 0, 0, 28, 28),
  (3, 2, 10, 20, 20, 16777215, 'Parasol', 0, 100, 100, 0, 0, 0, 28, 28);

-- TYP_FO: 1 cash (change is given in it), 2 card, 3 prepaid voucher
create table FORMY (ID_FO integer primary key, NAZWA_FO varchar(14), TYP_FO integer, ID_WL integer, POS integer, FISK integer, SZUFLADA integer, DEL integer default 0);
insert into FORMY values (1, 'Gotówka', 1, 1, 1, 1, 1, 0), (2, 'Euro', 1, 2, 1, 1, 1, 0), (3, 'Karta', 2, 1, 1, 1, 0, 0), (4, 'Bon', 3, 1, 1, 0, 0, 0);

create table WALUTY (ID_WL integer primary key, KOD_WL varchar(3), NAZWA_WL varchar(20), KURS numeric(12,4));
insert into WALUTY values (1, 'PLN', 'Złoty', 1), (2, 'EUR', 'Euro', 4.25);

create table VAT (ID_VAT integer primary key, KOD_VAT varchar(1), VAT_P numeric(10,2));
insert into VAT values (1, 'A', 23), (2, 'B', 8);

-- TYP_GR/TYP_TW (4.00 codes): 1 article, 2 pizza, 4 set, 10 pizza recipe
create table GRUPY (ID_GR integer primary key, NAZWA_GR varchar(20), TYP_GR varchar(2), MAX_RABAT integer);
insert into GRUPY values (1, 'Zupy', '1', 100), (2, 'Dania', '1', 20), (3, 'Napoje', '1', 100), (4, 'Zestawy', '4', 0), (5, 'Pizza', '2', 100), (6, 'Dodatki', '1', 100);

-- ID_TW 0 serves the screen keys that only change the screen; 4 is weighed (price per kg),
-- 5 has an open price, 6 is a set, 7 a pizza (recipe 10, extras from substitute group 1)
create table TOWARY (ID_TW integer primary key, ID_VAT integer, ID_DR_1 integer default 1, ID_DR_2 integer default 0, PLU integer, NAZWA_TW varchar(40), TYP_TW varchar(2), KOD_TW varchar(20), KOD_KR varchar(20) default '',
  ID_GR integer, ZN_WAGA integer default 0, ZN_CENA integer default 0, PRIORYTET integer default 0,
  CENA_SP_N_1 numeric(10,2), CENA_SP_B_1 numeric(10,2), CENA_SP_N_2 numeric(10,2) default 0, CENA_SP_B_2 numeric(10,2) default 0, CENA_SP_N_3 numeric(10,2) default 0, CENA_SP_B_3 numeric(10,2) default 0,
  CENA_SP_N_4 numeric(10,2) default 0, CENA_SP_B_4 numeric(10,2) default 0, CENA_SP_N_5 numeric(10,2) default 0, CENA_SP_B_5 numeric(10,2) default 0,
  POCKET integer default 1, ID_GRZA integer default 0, MAX_RABAT integer default 100, FISK integer default 1, ID_TW_OPAK integer default 0, OPAK_SPOS integer default 0, DEL integer default 0);
insert into TOWARY (ID_TW, ID_VAT, PLU, NAZWA_TW, TYP_TW, KOD_TW, KOD_KR, ID_GR, ZN_WAGA, ZN_CENA, CENA_SP_N_1, CENA_SP_B_1, POCKET, ID_GRZA) values
  (0, 1, 0, '', '0', '', '', 1, 0, 0, 0, 0, 0, 0),
  (1, 2, 1, 'Zupa pomidorowa', '1', 'ZUPA POM', '5900000000011', 1, 0, 0, 11.11, 12.00, 1, 0),
  (2, 2, 2, 'Kotlet schabowy z ziemniakami', '1', 'SCHABOWY', '', 2, 0, 0, 29.63, 32.00, 1, 0),
  (3, 1, 3, 'Kawa czarna', '1', 'KAWA', '', 3, 0, 0, 7.32, 9.00, 1, 0),
  (4, 2, 4, 'Łosoś pieczony (kg)', '1', 'ŁOSOŚ KG', '', 2, 1, 0, 111.11, 120.00, 1, 0),
  (5, 2, 5, 'Danie dnia', '1', 'DANIE DNIA', '', 2, 0, 1, 0, 0, 1, 0),
  (6, 2, 6, 'Zestaw lunchowy', '4', 'ZESTAW LUNCH', '', 4, 0, 0, 32.41, 35.00, 1, 0),
  (7, 2, 7, 'Pizza Margherita', '2', 'MARGHERITA', '', 5, 0, 0, 25.93, 28.00, 1, 1),
  (8, 2, 8, 'Ser', '1', 'SER', '', 6, 0, 0, 2.78, 3.00, 1, 0),
  (9, 1, 9, 'Opłata kelnerska', '1', 'OPŁATA KELN', '', 3, 0, 1, 0, 0, 1, 0),
  (10, 2, 10, 'Receptura Margherita', '10', 'REC MARGH', '', 6, 0, 0, 0, 0, 0, 0),
  (11, 2, 11, 'Sos pomidorowy', '1', 'SOS', '', 6, 0, 0, 0, 0, 1, 0),
  (12, 2, 12, 'Pieczarki', '1', 'PIECZARKI', '', 6, 0, 0, 3.70, 4.00, 1, 0);

create table POZZEST (ID_TW integer, POZIOM integer, ILOSC_MIN integer, KONIEC integer, ILOSC_MAX integer);
insert into POZZEST values (6, 1, 1, 0, 1), (6, 2, 1, 1, 1);

create table RECEPTURY (ID_ASORT integer, ID_SKLAD integer, NR_POZ integer, ILOSC numeric(10,3), POZIOM integer);
insert into RECEPTURY values (6, 1, 1, 1, 1), (6, 2, 2, 1, 2), (6, 3, 3, 1, 2), (7, 10, 1, 1, 0), (10, 8, 1, 1, 1), (10, 11, 2, 1, 1);

create table GRUPY_ZAMIANA (ID_GRZA integer, TYP_GRZA varchar(1), SPOS_DOPL integer, WART_DOPL numeric(10,2));
insert into GRUPY_ZAMIANA values (1, 'D', 0, 0);

create table ZAMIENNIKI (ID_GRZA integer, ID_TW integer, WART_DOPL numeric(10,2));
insert into ZAMIENNIKI values (1, 8, 3.00), (1, 12, 4.00);

create table KOMENTARZE (ID_KO integer primary key, KOMENTARZ varchar(20), ZAKRES integer default 0, DEL integer default 0);
insert into KOMENTARZE values (1, 'bez cebuli', 0, 0), (2, 'na wynos', 0, 0), (3, 'bez śmietany', 1, 0);
create table KOMENTARZE_ART (ID_KO integer, ID_TW integer);
insert into KOMENTARZE_ART values (3, 1);
create table KOMENTARZE_GR (ID_KO integer, ID_GR integer);
insert into KOMENTARZE_GR values (3, 1);

create table HAPPY_HOURS (ID_LOK integer, DT integer, GODZ integer, POZIOM integer);
create table SCREEN_HOURS (ID_LOK integer, DT integer, GODZ integer, ID_EKP integer);

-- screen 1: articles and a key to screen 2 (TYP 2, no article); screen 2: drinks and a way back
create table POZ_EKRANY_P (ID_EKP integer, X integer, Y integer, TEKST varchar(60), TYP integer, ID_TW integer, ID_EKP_ZM integer, SZER integer default 1, WYS integer default 1, KOLOR integer default 16777215, FONT_KOLOR integer default 0, FONT_ROZ integer default 14);
insert into POZ_EKRANY_P (ID_EKP, X, Y, TEKST, TYP, ID_TW, ID_EKP_ZM) values
  (1, 0, 0, 'Zupa pomidorowa', 1, 1, 0), (1, 1, 0, 'Schabowy', 1, 2, 0), (1, 2, 0, 'Łosoś (kg)', 1, 4, 0), (1, 3, 0, 'Danie dnia', 1, 5, 0),
  (1, 0, 1, 'Zestaw lunchowy', 1, 6, 0), (1, 1, 1, 'Pizza Margherita', 1, 7, 0), (1, 2, 1, 'Napoje', 2, 0, 2),
  (2, 0, 0, 'Kawa', 1, 3, 0), (2, 1, 0, 'Powrót', 2, 0, 1);

-- PASS_POCKET is the PIN with its digits coded 1234567890 -> zó;t%@ćźUą: Jan 1234, Anna 5678
create table UZYTKOWNICY (ID_UZ integer primary key, NAZWA_UZ varchar(30), PASS_POCKET varchar(20), STATUS_UZ varchar(20), POZ_ST_OD integer default 0, POZ_ST_DO integer default 0, DEL integer default 0, ID_LOK integer, ID_GRBL integer);
insert into UZYTKOWNICY values (1, 'Jan Kowalski', 'zó;t', 'Kelner', 0, 0, 0, 123456789, 1), (2, 'Anna Nowak', '%@ćź', 'Kierownik', 0, 0, 0, 123456789, 2);

-- permissions by group: waiters may not remove ordered items at any time (POS_0019) nor settle
-- zero-value bills; the manager may do everything
create table GRUPY_BLOKAD (ID_GRBL integer primary key, NAZWA varchar(30));
insert into GRUPY_BLOKAD values (1, 'Kelnerzy'), (2, 'Kierownicy');
create table BLOKADA (ID_GRBL integer, OPER varchar(8), UPR integer);
insert into BLOKADA select G.ID_GRBL, O.OPER, case when G.ID_GRBL = 1 and O.OPER in ('POS_0019', 'POS_0033', 'POS_0034') then 0 else 1 end
  from GRUPY_BLOKAD G cross join (values 'POS_0012', 'POS_0013', 'POS_0014', 'POS_0015', 'POS_0016', 'POS_0017', 'POS_0018', 'POS_0019', 'POS_0021', 'POS_0023',
  'POS_0024', 'POS_0025', 'POS_0026', 'POS_0027', 'POS_0028', 'POS_0030', 'POS_0031', 'POS_0032', 'POS_0033', 'POS_0034', 'POS_0042', 'POSA0003') O(OPER);
create table BLOKADA_FORMY (ID_GRBL integer, ID_FO integer, UPR integer);
insert into BLOKADA_FORMY select G.ID_GRBL, F.ID_FO, case when G.ID_GRBL = 1 and F.ID_FO = 4 then 0 else 1 end from GRUPY_BLOKAD G cross join FORMY F;

-- the server's own state: payments of settled bills (Rozlicz_formy_plat), read by Podliczenie_kelnera
create table PLATNOSCI (ID_UZ integer, ID_FO integer, KWOTA numeric(10,2));
