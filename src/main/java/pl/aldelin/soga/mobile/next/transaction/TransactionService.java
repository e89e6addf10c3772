/*
 * Prints receipts on a fiscal printer by sending framed command packets and reading back one
 * status byte after a DLE or ENQ. PacketBuilder, TransactionPackets and NextTransport all share
 * one builder, and both NextTransport and its NextChannel carry traffic. ensureCashierLoggedIn and
 * isReadyToPrint inspect device state and alert the user. openTransaction issues $h.
 * buildReceiptItems sends one line packet per cursor row. printReceipt sends payments, tax number,
 * totals and the closing commands. Every device call blocks on the reply, while daily reports are
 * queued on a static single-thread executor.
 */
package pl.aldelin.soga.mobile.next.transaction;

import android.app.Activity;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.k17jsrv.IK17Service;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.definition.ArtykulType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.next.builder.PacketBuilder;
import pl.aldelin.soga.mobile.next.device.Dle2Status;
import pl.aldelin.soga.mobile.next.device.LastErrorCode;
import pl.aldelin.soga.mobile.next.device.NextChannel;
import pl.aldelin.soga.mobile.next.error.ErrorService;
import pl.aldelin.soga.mobile.next.lease.SdfLeaseChecker;
import pl.aldelin.soga.mobile.next.repository.ReceiptRepository;
import pl.aldelin.soga.mobile.next.transport.NextTransport;
import pl.aldelin.soga.mobile.next.transport.ProtocolConstants;
import pl.aldelin.soga.mobile.next.util.Cleaner;
import pl.aldelin.soga.mobile.rozliczenie.FormaPlat;
import pl.aldelin.soga.mobile.rozliczenie.Rozlicz;
import pl.aldelin.soga.mobile.tools.MazoviaUtils;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.DeviceStartRunnable;
import unnamed.GateCallback;
import unnamed.ListenerTag;
import unnamed.MapBuilder;
import unnamed.SdfCommandRunnable;
import unnamed.ThreadFactoryByte;

/**
 * Obsługa transakcji na kasie Next: formy płatności, pozycje paragonu,
 * status drukarki i logowanie kasjera SDF64.
 */
public class TransactionService {

	/**
	 * Static, so every instance submits to this one thread (see the constructor) and queued jobs
	 * run one after another in submission order.
	 */
	public static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new
			ThreadFactoryByte((byte) 4));

	/**
	 * The same builder instance is handed to TransactionPackets and NextTransport, so all packets
	 * are framed by one object.
	 */
	public final PacketBuilder packetBuilder;
	public final TransactionPackets transactionPackets;
	public final ReceiptRepository receiptRepository;
	public final NextTransport nextTransport;

	public final ListenerTag sdfLoginGate;
	public final GateCallback statusGate;
	public final ExecutorService executor;
	public final GateCallback precheckGate;

	/**
	 * Needs MyApp.getContext() to be available, because the PacketBuilder is created from it here.
	 */
	public TransactionService() {
		packetBuilder = new PacketBuilder(MyApp.getContext());
		transactionPackets = new TransactionPackets(packetBuilder);
		receiptRepository = new ReceiptRepository();
		nextTransport = new NextTransport(packetBuilder, MapBuilder.build());
		sdfLoginGate = new ListenerTag((byte) 26);
		statusGate = new GateCallback((byte) 7);
		executor = TransactionService.singleThreadExecutor;
		precheckGate = new GateCallback((byte) 8);
	}

	/**
	 * Returns true only when every mandatory packet is accepted and the final ENQ reply has bits 4
	 * and 1 set. idr selects the RACHUNKI row, sum is printed as the receipt total, and parLines
	 * is cast unchecked to ParLine elements.
	 */
	public final boolean printReceipt(String idr, double sum, ArrayList parLines, Rozlicz rozlicz) {
		TransactionPackets tp = this.transactionPackets;
		PacketBuilder pb = tp.packetBuilder;
		NextChannel channel = this.nextTransport.channel;

		// 1) Formy płatności ($b); pierwszy odrzucony pakiet kończy wysyłanie form.
		for (int i = 0; i < rozlicz.payments.size(); ++i) {

			FormaPlat fp = (FormaPlat) rozlicz.payments.get(i);
			double value = fp.amount;

			// Zero or negative amounts are skipped, so a payment entered as 0 sends no packet.
			if (value <= 0) {
				continue;
			}

			int vat = fp.type;
			int printFlag;

			// Type 1 or 2 gives flag 0 and type 3 gives flag 1. Any other type, for example 5,
			// gives flag 4.
			if ((vat == 1) || (vat == 2)) {
				printFlag = 0;
			} else if (vat == 3) {
				printFlag = 1;
			} else {
				printFlag = 4;
			}

			String description = fp.name;

			// When mode is not 1 the quantity and unit price are appended, as name, space,
			// quantity, "x", price. The flag is then forced to 4 whatever the type.
			if (fp.mode != 1) {
				description = description + " " + fp.quantity + "x" + fp.unitPrice;
				printFlag = 4;
			}

			byte[] presAck = pb.build(
					PacketBuilder.of("1;", printFlag, "$b", value + "/",
							MazoviaUtils.encode(description), (byte) 13));

			// A rejected payment only ends the payment loop; the receipt still continues and can
			// still succeed.
			if (!channel.sendCommand(presAck)) {
				break;
			}
		}

		// 2) Pobranie NIP (DB).
		String nip = "";
		// Only the first row with a non-empty NIP is used. With no row, nip stays empty and the $z
		// packet below is not sent.
		Cursor cursor = MyLocalDB.query("SELECT NIP FROM RACHUNKI WHERE NIP <> '' AND ID_R = ?", new String[]{idr});
		try {
			if (cursor.moveToNext()) {
				nip = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}

		// Short-circuit evaluation means the tax-number packet is sent only when nip is non-empty.
		if (!nip.isEmpty() && !channel.sendCommand(packetBuilder.build(PacketBuilder.of("100;1$z".concat(nip), (byte) 13)))) {
			return false;
		}

		// 3) Pakiet $y z liczbą pozycji, ich numerami, ilościami i wartościami.
		String kwotapar = String.valueOf(sum);
		ArrayList sale = new ArrayList<>();

		// The position count is parLines.size(), which must match the numbers, quantities and
		// values appended further down.
		sale.addAll(PacketBuilder.of(
				"0;", "3;", "1;", "0;", "0;",
				parLines.size(), ';', "0;", "0;", "0;", "0;", "0;", '0', "$y", '1', (byte) 13));
		sale.addAll(PacketBuilder.of(MazoviaUtils.encode(MyApp.session.userName), (byte) 13));

		String sign = MyApp.session.deviceName;
		// The device name is cut to at most 10 characters; a 14-character name sends its first 10,
		// and shorter names go whole.
		sale.addAll(PacketBuilder.of(sign.substring(0, Math.min(10, sign.length())), (byte) 13));

		// The three loops run in a fixed order (numbers, then quantities, then values after the
		// total), because the fields are positional.
		for (ParLine parLine : (ArrayList<ParLine>) parLines) {
			sale.addAll(PacketBuilder.of(parLine.number, (byte) 13));
		}

		for (ParLine parLine : (ArrayList<ParLine>) parLines) {
			sale.addAll(PacketBuilder.of(parLine.quantity, (byte) 13));
		}

		// The total goes as plain text followed by four zero fields; for example 12.5 is sent as
		// "12.5/".
		sale.addAll(PacketBuilder.of(kwotapar + "/", "0/", "0/", "0/", "0/"));

		for (ParLine parLine : (ArrayList<ParLine>) parLines) {
			// Each value is price times quantity rounded to 2 places; for example 3 × 1.333 =
			// 3.999 is sent as 4.0.
			sale.addAll(PacketBuilder.of(String.valueOf(Kwoty.round(parLine.price * parLine.quantity, 2)), '/'));
		}

		if (!channel.sendCommand(pb.build(sale))) {
			return false;
		}

		// 4) Pełny numer rachunku (CALY_NR).
		String coord = "";
		// With the inner join, a bill without a matching STOLY row leaves coord empty, so only a
		// bare CR is sent.
		Cursor cursor1 = MyLocalDB.query("SELECT RA.CALY_NR FROM RACHUNKI RA INNER JOIN STOLY ST ON RA.ID_ST = ST.ID_ST WHERE ID_R = ?",
				new String[]{idr});
		try {
			if (cursor1.moveToNext()) {
				coord = cursor1.getString(0);
			}
		} finally {
			cursor1.close();
		}

		if (!channel.sendCommand(packetBuilder.build(PacketBuilder.of(coord, (byte) 13)))) {
			return false;
		}

		// 5) Rozkaz 28;0$z, potem oczekiwanie (do 10 s) na gotowość drukarki.
		if (!channel.sendCommand(pb.build(PacketBuilder.of("28;0$z")))) {
			return false;
		}

		// Polls with DLE about every 200 ms for at most 10 s after the closing command.
		long start = System.currentTimeMillis();

		while (true) {
			if (System.currentTimeMillis() - start > 10000L) {
				Constant.log("Drukarka nie jest gotowa");
				return false;
			}

			channel.sendCommand(ProtocolConstants.DLE);
			int statusFirst = channel.readStatusByte();
			// Once DLE reports bit 4, one ENQ decides the result. No reply (-1) fails, and bits 4
			// and 1 must both be set.
			if ((statusFirst & 4) > 0) {
				channel.sendCommand(ProtocolConstants.ENQ);
				int statusFinal = channel.readStatusByte();
				return (statusFinal != -1) && ((statusFinal & 4) > 0) && ((statusFinal & 1) > 0);
			}

			try {
				Thread.sleep(200);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Otwiera transakcję ($h) i sprawdza odpowiedź kasy na ENQ. */
	public final boolean openTransaction() {
		// The first ENQ only checks that the device answers. With -1 nothing else is sent and
		// false is returned.
		this.nextTransport.send(ProtocolConstants.ENQ);
		NextChannel channel = this.nextTransport.channel;
		int rawStatus = channel.readStatusByte();
		if (rawStatus == -1) return false;

		PacketBuilder pb = this.packetBuilder;
		TransactionPackets tp = this.transactionPackets;
		NextTransport tr = this.nextTransport;

		// Kasa już w trybie transakcji: obsługa błędu i pakiet zamykający.
		if ((rawStatus & 2) > 0) {
			ErrorService errorHandler = new ErrorService(tr, pb);
			Constant.log("W trybie transakcji");
			errorHandler.handle();
			tr.send(tp.closePacket());
		}

		// The prepare packet is sent on every call, whether or not a previous transaction was
		// closed.
		tr.send(tp.preparePacket());

		// Otwarcie transakcji ($h).
		ArrayList selectedModeSale = PacketBuilder.of("0;", 3, "$h");
		tr.send(tp.packetBuilder.build(selectedModeSale));

		// Odpowiedź na ENQ: bit 4 = rozkaz wykonany, bit 2 = tryb transakcji.
		tr.send(ProtocolConstants.ENQ);
		int rawV = channel.readStatusByte();

		if (rawV == -1) {
			Constant.log("Błąd otwarcia transakcji");
			return false;
		}
		if ((rawV & 4) <= 0) {
			new ErrorService(tr, pb).handle();
			Constant.log("Nie wykonany rozkaz");
			return false;
		}
		// A missing transaction-mode bit is only logged; the method still returns true when bit 4
		// is set.
		if ((rawV & 2) <= 0) {
			Constant.log("$h: kasa nie weszła w tryb transakcji (ENQ raw=" + rawV
					+ ") — możliwe ciche odrzucenie $h");
		}
		return true;
	}

	/**
	 * Sprawdza status DLE; przy braku papieru lub trybie offline wywołuje usługę K17
	 * i po 300 ms sprawdza ponownie. Brak odpowiedzi nie blokuje druku.
	 */
	public final boolean isReadyToPrint() {
		int status = this.readStatus();
		if (status != -1) {
			// Retries once when the device is out of paper (bit 2) or not online (bit 4 clear).
			if ((status & 2) > 0 || (status & 4) <= 0) {
				IK17Service service = LoginActivity.k17Service;
				if (service != null) {
					// A RemoteException from t0 is ignored, so the pause and the second status
					// read still happen.
					try { service.t0(); } catch (RemoteException ignore) { }
				}
				try { Thread.sleep(300); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
				status = this.readStatus();
				// No reply on the retry counts as ready, the same as no reply on the first read.
				if (status == -1) return true;
			}
			// Paper is checked before online, so a device that is both out of paper and offline
			// reports missing paper.
			if ((status & 2) > 0) {
				Constant.showAlert("Kasa Next: brak papieru", AlertIcon.ICON_ERROR, false);
				return false;
			}
			if ((status & 4) > 0) return true;
			Constant.showAlert("Kasa Next: nie jest online (offline)", AlertIcon.ICON_ERROR, false);
			return false;
		}
		return true;
	}

	/** Sprawdza dzierżawę SDF i stan kasy SDF64 (DLE2); w razie potrzeby loguje kasjera (#p). */
	public final boolean ensureCashierLoggedIn() {
		// With a lease message the method returns before anything is sent to the device, and
		// starts an asynchronous recheck.
		String sdfLeaseError = SdfLeaseChecker.getExpiryMessage();
		if (sdfLeaseError != null) {
			Constant.showAlert(sdfLeaseError, AlertIcon.ICON_ERROR, false);
			SdfLeaseChecker.checkLeaseAsync();
			return false;
		}

		this.nextTransport.send(ProtocolConstants.DLE2);

		// When parse returns null, both checks below are skipped and the method returns true.
		Dle2Status status = Dle2Status.parse(this.nextTransport.channel.readResponse());

		if (status != null && ((status.flags & 4) != 0 ||
				(status.flags & 1) != 0 ||
				(status.flags & 2) != 0 ||
				(status.flags & 8) != 0 ||
				(status.flags & 16) != 0)) {
			// The dialog is shown only for bit 8 without bits 4, 1 or 2. With bit 16 set, or with
			// no current activity, control reaches the generic alert.
			boolean sdfMenuIssue = (status.flags & 8) != 0 && (status.flags & 4) == 0 && (status.flags & 1) == 0 && (status.flags & 2) == 0;
			final Activity sdfActivity = sdfMenuIssue ? MyApp.session.activity : null;
			if (sdfActivity != null) {
				new DialogYesNo(sdfActivity).showYesNo(
						"Kasa SDF jest w menu — druk niemożliwy.\n\nPrzejść do kasy?",
						AlertIcon.ICON_QUESTION,
						new GateCallback((byte) 9));
				return false;
			}

			String issue = "Kasa SDF64 niezdolna do druku: ";
			// The first set bit in the order 4, 1, 2, 8, 16 picks the message; for example flags 5
			// report missing paper.
			if ((status.flags & 4) != 0) {
				issue += "brak papieru";
			} else if ((status.flags & 1) != 0) {
				issue += "otwarta pokrywa drukarki";
			} else if ((status.flags & 2) != 0) {
				issue += "błąd mechanizmu drukującego";
			} else if ((status.flags & 8) != 0) {
				issue += "kasa w menu";
			} else if ((status.flags & 16) != 0) {
				issue += "oczekiwanie na interakcję kasjera";
			}

			Constant.showAlert(issue, AlertIcon.ICON_ERROR, false);
			return false;
		}

		if (status != null && status.loginRequired()) {
			String password = Parametry.sdfPassword;
			if (password != null && !password.isEmpty()) {
				TransactionPackets tp = this.transactionPackets;
				this.nextTransport.send(tp.preparePacket());
				ArrayList cashier = MazoviaUtils.encode("Administrator");
				// Fields are "6", #p, the encoded cashier name, a literal, then the password, each
				// ended by CR. The password is not encoded.
				ArrayList loginPacket = PacketBuilder.of("6", "#p", cashier, (byte) 13, "SOGA", (byte) 13, password, (byte) 13);
				this.nextTransport.send(tp.packetBuilder.build(loginPacket));
				Dle2Status loginStatus = this.nextTransport.readDle2Status();
				int errorCode;
				// Success means the device no longer asks for login. With no status, error code 0
				// is passed to describe.
				if (loginStatus != null) {
					if (!loginStatus.loginRequired()) {
						return true;
					}
					errorCode = loginStatus.errorCode;
				} else {
					errorCode = 0;
				}
				Constant.showAlert("Logowanie kasjera SDF64 nie powiodło się: ".concat(LastErrorCode.describe(errorCode)),
						AlertIcon.ICON_WARNING, false);
				return false;
			}
			Constant.showAlert("Wymagane logowanie kasjera, a brak hasła SDF64 w parametrach", AlertIcon.ICON_WARNING,
					false);
			return false;
		}

		return true;
	}

	/**
	 * Returns null at the first line the device rejects, and lines already sent stay sent. It
	 * reads cursor columns 0, 1, 4, 6, 8, 9, 11, 12 and 13.
	 */
	public final ProcessReceiptResult buildReceiptItems(Cursor cursor) {
		ProcessReceiptResult result = new ProcessReceiptResult();
		ItemType currentType = ItemType.ITEM_NO_DEFINED;
		int depositNo = 1; // numeracja opakowań zwrotnych
		double packageMultiplier = 1.0;
		int sequenceNo = 1; // numeracja pozostałych pozycji paragonu

		while (cursor.moveToNext()) {
			// Rows with -1 in column 0, or with column 12 other than 1, are ignored.
			if (cursor.getInt(0) == -1 || cursor.getInt(12) != 1) {
				continue;
			}

			int articleMode = cursor.getInt(1);
			ItemType itemType = ArtykulType.toItemType(cursor.getString(9));
			double itemQuantity = cursor.getDouble(4);

			// Rozróżnienie po pozycji stałej w ItemType; pozycja 1 ustawia mnożnik i sama nie jest drukowana.
			int ordinal = itemType.ordinal();
			// For example, multiplier 2 followed by a row of quantity 3 prints quantity 6, but
			// only while currentType is ITEM_ZESTAW.
			if (ordinal == 1) {
				currentType = itemType;
				packageMultiplier = itemQuantity;
				continue;
			}
			if (ordinal == 2) {
				currentType = itemType;
			} else if (ordinal == 0 || ordinal == 4 || ordinal == 5) {
				// A mode-0 row resets the type to ITEM_ARTYKUL, which stops the multiplier. Other
				// modes are skipped unless they follow an ITEM_ZESTAW row.
				if (articleMode == 0) {
					currentType = ItemType.ITEM_ARTYKUL;
				} else if (currentType != ItemType.ITEM_ZESTAW) {
					continue;
				}
			}

			double itemDiscount = cursor.getDouble(8);
			// Column 8 is a percentage discount; for example price 10.00 with 15 gives 10.00 −
			// 1.50 = 8.50.
			double itemNetAmount = Kwoty.round(cursor.getDouble(6) - Kwoty.round((itemDiscount / 100.0) * cursor.getDouble(6), 2), 2);
			String articleName = Cleaner.PATTERN.matcher(cursor.getString(11)).replaceAll("");
			String articleExciseCode = cursor.getString(13);

			boolean sent;
			// Returnable deposits are numbered apart from other lines, totalled separately and
			// also collected in result.deposits.
			if (itemType != ItemType.ITEM_OPAK_ZWROTNE) {
				double parLineQuantity = itemQuantity * (currentType == ItemType.ITEM_ZESTAW ? packageMultiplier : 1.0);

				ParLine par = new ParLine(sequenceNo, articleName, articleExciseCode, parLineQuantity, itemNetAmount);
				sequenceNo++;
				byte[] cmd = this.transactionPackets.linePacket(par, false);
				sent = this.nextTransport.channel.sendCommand(cmd);
				// The line value is rounded before it is added, and the sum is rounded again; for
				// example 8.50 × 3 adds 25.50.
				result.total = Kwoty.round(Kwoty.round(itemNetAmount * parLineQuantity, 2) + result.total, 2);
			} else {
				ParLine par = new ParLine(depositNo, articleName, articleExciseCode, itemQuantity, itemNetAmount);
				depositNo++;
				byte[] cmd = this.transactionPackets.linePacket(par, true);
				sent = this.nextTransport.channel.sendCommand(cmd);
				result.depositTotal = Kwoty.round(Kwoty.round(itemQuantity * itemNetAmount, 2) + result.depositTotal, 2);
				result.deposits.add(par);
			}

			// ENQ is sent even when the line send failed, and either failure makes the method
			// return null.
			this.nextTransport.send(ProtocolConstants.ENQ); // potwierdzamy pozycję
			int status = this.nextTransport.channel.readStatusByte();
			if (!sent || status == -1 || (status & 4) <= 0)
				return null;
		}
		return result;
	}

	/** Wysyła DLE i zwraca surowy bajt statusu (-1 przy braku odpowiedzi). */
	public final int readStatus() {
		// For example, a raw value of 6 logs 0x6 and 00000110, meaning paper missing and online
		// both true.
		this.nextTransport.send(ProtocolConstants.DLE);
		int raw = this.nextTransport.channel.readStatusByte();
		Constant.log("Next DLE precheck: raw=" + raw
				+ (raw == -1 ? " (brak odpowiedzi)" : " (0x" + Integer.toHexString(raw & 0xFF)
				+ ", bin=" + String.format("%8s", Integer.toBinaryString(raw & 0xFF)).replace(' ', '0')
				+ ") brakPapieru=" + ((raw & 2) > 0) + " online=" + ((raw & 4) > 0)));
		return raw;
	}

	public final void printDailyReport() {
		Calendar now = Calendar.getInstance();
		// Year minus 2000 and a 1-based month, since Calendar months start at 0.
		String cmd = "1;" + (now.get(Calendar.YEAR) - 2000) + ";"
				+ (now.get(Calendar.MONTH) + 1) + ";"
				+ now.get(Calendar.DAY_OF_MONTH) + ";#r";

		SdfCommandRunnable task = new SdfCommandRunnable(this, cmd, (byte) 1);
		DeviceStartRunnable job = new DeviceStartRunnable(this, task, (byte) 24);
		// Runs asynchronously on the shared executor, so the caller gets no result or error from
		// the report.
		this.executor.execute(job);
	}
}
