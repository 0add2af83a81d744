/*
 * Loads a private key and certificate from a PKCS#11 token and exposes them, with the certificate
 * chain, to the rest of the program. b() reads a provider configuration file and takes the module
 * path from the first regex group found in it. When a_2 is set it detects a token slot, maps it
 * through the codes table and appends it to the configuration text. It then builds and registers a
 * SunPKCS11 provider, opens its key store, picks an alias and reads the key, certificate and
 * chain. c() checks that the key can still be read and reloads once on failure; g() logs out,
 * removes the provider and on Windows releases the slot. Almost every library call goes through a
 * lazily linked call site cached in the nested Linkage table.
 */
package es.zensavia.transport.a;

import es.zensavia.transport.util.h;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.security.auth.login.LoginException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.centerinform.transporter.pki.jni.PKCS11JNI;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;

/**
 * Instances start with the configuration file, passwords and alias set by the constructor. The
 * setters must be called before b(), because b() reads those fields when it builds the provider
 * and picks the alias. c() throws until b() has completed a load.
 */
public class b {

	private static final Logger logger = LoggerFactory.getLogger(b.class);
	
	/**
	 * Provider configuration file. b() reads all of it as text, so a file that is missing or
	 * unreadable fails as an IOException wrapped in IllegalStateException.
	 */
	private File file;
	private KeyStore keyStore;
	/**
	 * Password passed to the key store load. The constructor makes keyPassword the same array, so
	 * it stays shared until one of the two setters replaces it.
	 */
	private char[] storePassword;
	private char[] keyPassword;
	/**
	 * Alias of the entry to use. When it is still null after the store loads, b() picks one with
	 * selectAlias, and later reloads then keep that choice.
	 */
	private String alias;
	private PrivateKey privateKey;
	/**
	 * Null until the first load succeeds. b() uses this to log the first certificate it loads at
	 * info level and any later one at debug level.
	 */
	private X509Certificate certificate;
	/**
	 * Computed only while null, so a reload through b() keeps the value from the first successful
	 * load.
	 */
	private String fingerprint;
	private X509Certificate[] certificateChain;
	/**
	 * The registered SunPKCS11 provider. g() casts it to AuthProvider to log out, then clears it.
	 */
	private Provider provider;
	/**
	 * When true, b() passes a fresh key manager array built around this instance to install().
	 */
	private boolean useKeyManagers;

	/**
	 * Module path taken from group 1 of the configuration regex. It stays null when the pattern
	 * does not match, and the slot methods then throw or give up.
	 */
	private String modulePath;
	/**
	 * When set, the PKCS11JNI objects are built with this name as well as the module path.
	 */
	private String moduleName;
	
	/**
	 * Enables slot detection in b() and the slot release in g() on Windows.
	 */
	public static boolean a_2 = true;
	/**
	 * Chooses the PKCS11 wrapper path (true) or the PKCS11JNI path (false), both for finding a
	 * slot and for releasing it.
	 */
	public static boolean b_2 = true;
	public static boolean c = true;
	
	/**
	 * Built again on every b() call. A detected slot whose key finds an entry here is replaced by
	 * the value paired with that entry.
	 */
	private Map codes;
	
	/**
	 * Private, so new instances come from a() or the package-private byte constructor. Both
	 * passwords start as the one array returned by charsOf, and a null alias defers the choice to
	 * the key store contents.
	 */
	private b() {
		file = new File(b$a.S(""));
		storePassword = (char[]) charsOf(b$a.S(""));
		keyPassword = storePassword;
		alias = null;
		useKeyManagers = true;
	}
	
	/**
	 * Goes through the call site in cell 2 with type ()b, not through a direct constructor call.
	 */
	public static b a() {
		return newInstance();
	}
	
	/**
	 * Throws IllegalStateException for security and I/O failures and leaves the fields set before
	 * the failure as they were. Calling it again repeats the whole sequence and registers a new
	 * provider, which is how reload() recovers.
	 */
	public final void b() {
		
		logger.debug(b$a.S(""));
		// Pairs built from 131071, 196607, 262143 and 6 map to 0, 1, 2 and 0. Each key and value
		// passes through its own boxing call site, so lookups work only when boxKey yields an
		// equal key.
		codes = new HashMap();
		codes.put(boxA(131071L), boxB(0L));
		codes.put(boxC(196607L), boxD(1L));
		codes.put(boxE(262143L), boxF(2L));
		codes.put(boxG(6L), boxH(0L));
		
		try {				
			String filePath = absolutePath(file);
			logger.debug(b$a.S(""), filePath);
			String configSrc = FileUtils.readFileToString(file);
			logger.trace(configSrc);
						
			Pattern pattern = compile(b$a.S(""));
			// Only the first match is used; the module path is capturing group 1 of that match.
			Matcher matcher = matcher(pattern, configSrc);
			if(find(matcher)) {
				modulePath = group(matcher, 1);
				logger.debug(b$a.S(""), modulePath);
			} else {
				logger.warn(b$a.S(""));
			}
						
			if(a_2) {
				// The JNI path returns an int that widens to long here. The PKCS11 path returns -1
				// when no token model matches.
				long slot = b_2 ? findSlotPkcs11() : findSlotJni();
				Long code = (Long)codes.get(boxKey(slot));
				// The negative check runs after the table lookup, so a -1 from findSlotPkcs11
				// becomes slot 0. A non-negative slot with no table entry is kept unchanged. For
				// example, a slot whose key equals the one built from 196607 becomes 1.
				if(slot < 0L) {
					slot = 0; // mantenemos la configuración por defecto
				} else if(code != null) {
					// si lo encontramos
					logger.debug(b$a.S(""), boxedValue(slot), code);
					slot = unbox(code);
				}
				// añadimos slot al config source
				configSrc = toText(appendNumber(append(new StringBuilder(configSrc), b$a.S("")), slot));
			}
			
			logger.debug(b$a.S(""), configSrc);
			
			// This stream is not passed on; the provider is configured from the text itself.
			ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) toBytes(configSrc));
			
			// creamos el provider PKCS#11
			SunPKCS11 sunPkcs11Provider = (SunPKCS11) new SunPKCS11().configure("--" + configSrc);
			
			// The provider is registered before the key store is requested, so the type requested
			// below can be served by it. The int result is not used.
			registerProvider(sunPkcs11Provider);
			this.provider = sunPkcs11Provider;
			
			keyStore = getKeyStore(b$a.S(""));
			// A null stream is passed because a token store has no stream to read, and
			// storePassword serves as the PIN.
			load(keyStore, null, storePassword);
			
			List aliases = listAliases();
			

			// A preset alias is never checked against the list, and an empty list leaves alias
			// null for the key lookup below.
			if(alias == null && aliases.size() > 0) {
				alias = selectAlias(aliases);
			}
			
			logger.debug(b$a.S(""), alias);
			this.privateKey = (PrivateKey) keyFor(keyStore, alias, this.keyPassword);
			
			
			// Must be taken before the certificate field is overwritten on the next statement.
			boolean loading = certificate == null;
			
			this.certificate = (X509Certificate) certificateOf(keyStore, alias);
			// A missing certificate aborts the load after privateKey has already been replaced.
			if(certificate == null) {
				throw new IllegalArgumentException(b$a.S(""));
			}
			
			// The serial number passes through toHex with 16 as the second argument before it is
			// logged.
			logger.info(b$a.S(""), toHex(serialOf(certificate), 16));
			
			if(loading) {
				logger.info(b$a.S(""), certificate);
			} else {
				logger.debug(b$a.S(""), certificate);
			}
			
			this.certificateChain = (X509Certificate[]) chainOf(keyStore, alias);
			
			// The key manager is given this instance, so it can reach whatever this object holds
			// when it is later used.
			KeyManager[] keymanagers = {
				new a(this)
			};
			
			if(useKeyManagers) {
				install(keymanagers);
			}
			
			if(fingerprint == null) {
				fingerprint = es.zensavia.transport.util.b.a(certificate, b$a.S(""));
			}
			
			logger.debug(b$a.S(""));
			
		} catch (GeneralSecurityException e1) {
			logger.debug(b$a.S(""));
			throw new IllegalStateException(e1);
		} catch (IOException e2) {
			logger.debug(b$a.S(""));
			throw new IllegalStateException(e2);
		}
	}
	

	/**
	 * Public entry point that allows one reload-and-retry.
	 */
	public final boolean c() {
		return checkKey(true);
	}
	
	/**
	 * Synchronized, so a check and the reload it may start cannot overlap with another check on
	 * this instance. checkAgain limits the retry to one level: the nested call passes false, so a
	 * second failure returns false instead of recursing again.
	 */
	private synchronized boolean checkKey(boolean checkAgain) {
		if(keyStore == null) {
			// Thrown outside the try block, so the case where b() never succeeded reaches the
			// caller and does not trigger a reload.
			throw new IllegalStateException(b$a.S(""));
		}
		final h status = h.a();

		// Computed once per check and passed to the status object in both the success and the
		// failure branch.
		String filter = resolve(b$a.S(""), b$a.S(""));
		
		try {
			logger.debug(b$a.S(""), alias);
			Key key = getKey(keyStore, this.alias, this.keyPassword);
			if(key == null) {
				// This throw is inside the try block, so a missing key is handled like any other
				// failure: it is logged, may cause a reload and is reported through status.
				throw new IllegalStateException(b$a.S(""));
			}
			// The result is not used. Any exception raised while reading the key's algorithm is
			// handled by the same catch block as a failed lookup.
			key.getAlgorithm();
			
			// The status object is updated only when its b() result shows the failure state, so
			// repeated successful checks leave it untouched.
			if(status.b()) {
				status.a(false);
				status.b(filter);
			}
			
			return true;
		} catch (Exception e) {
			logger.error(b$a.S(""), e);
			// Reload runs only on the first attempt. If it succeeds, the result is that of one
			// further check with retries turned off.
			if(checkAgain && reload()) {
				return checkKey(false);
			}
			// Recorded only when the status is not already in the failure state, so the first
			// error message is kept while failures continue.
			if(!status.b()) {
				status.a(true);
				status.a(messageOf(e));
				status.b(filter);
			}
		}
		return false;
	}
	
	/**
	 * Returns false instead of throwing when b() fails with a RuntimeException, which covers the
	 * IllegalStateException wrappers that b() throws. Errors are not caught.
	 */
	private boolean reload() {
		try {
			note(b$e.l(""));
			b();
			return true;
		} catch(RuntimeException e) {
			logger.error(b$e.l(""), e);
		}
		return false;
	}
	
	/**
	 * Returns the stored array itself, so a caller that changes an element changes it for every
	 * later caller.
	 */
	public final X509Certificate[] d() {
		return certificateChain;
	}

	public final PrivateKey e() {
		return privateKey;
	}

	/**
	 * Takes effect only on the next b() call. It no longer changes keyPassword, which stays the
	 * array shared by the constructor.
	 */
	public final void a(char[] password) {
		storePassword = password;
	}

	public final void b(char[] password) {
		keyPassword = password;
	}

	/**
	 * Copies the key store's enumeration into a list. Each element is cast to String, so a
	 * non-String element fails with ClassCastException.
	 */
	private List listAliases() {
		Enumeration aliases = aliases(keyStore);
		List list = new ArrayList();
		while(aliases.hasMoreElements()) {
			list.add((String)aliases.nextElement());
		}
		return list;
	}
	
	public final String f() {
		return alias;
	}
	
	/**
	 * Each alias in the list is paired with its certificate and the two arrays are filtered
	 * through the util class. The certificates of the aliases that remain are read again, and one
	 * alias is chosen from them. A null choice throws.
	 */
	private String selectAlias(List list) {
		if(list.isEmpty()) {
			throw new IllegalStateException(b$a.S(""));
		}
		X509Certificate[] aliasCertificates = new X509Certificate[list.size()];
		String[] aliases = new String[list.size()];
		for(int i = 0; i < list.size(); i++) {
			String alias = (String)list.get(i);
			aliases[i] = alias;
			aliasCertificates[i] = (X509Certificate) certificateFor(keyStore, alias);
		}
		
		// The filtered array's length sets the size of the next array, so every remaining alias
		// gets a freshly read certificate.
		String[] validAliases = es.zensavia.transport.util.b.b(aliases, aliasCertificates);
		
		X509Certificate[] validCertificates = new X509Certificate[validAliases.length];
		for(int i = 0; i < validAliases.length; i++) {
			validCertificates[i] = (X509Certificate) certificateNamed(keyStore, validAliases[i]);
		}
		
		String alias = es.zensavia.transport.util.b.a(validAliases, validCertificates);
		if(alias == null) {
			throw new IllegalStateException(b$a.S(""));
		}
		return alias;
	}
	
	public final void a(String alias) {
		this.alias = alias;
	}
	
	/**
	 * Read only by b(), so a change applies at the next load.
	 */
	public final void a(File file) {
		this.file = file;
	}
	
	public final void b(String id) {
		moduleName = id;
	}
	
	/**
	 * The slot release in the finally block runs even when removing the provider throws. A
	 * LoginException from logout is only logged, so teardown goes on.
	 */
	public final void g() {		
		try {
			try {
				AuthProvider p = (AuthProvider)provider;
				if(p != null) {
					logout(p);
				}
			} catch(LoginException e) {
				logger.info(b$a.S(""), e);
			}
			
			// Removes a provider by name, so the result depends on that name matching the one the
			// registered provider uses.
			removeProvider(b$a.S(""));
			// Cleared even when logout failed, so a second call skips logout because the provider
			// is null.
			provider = null;
		} finally {
			if(a_2 && SystemUtils.IS_OS_WINDOWS) {
				releaseSlot();
			}
		}
	}
	
	/**
	 * Returns 0 without loading the module when the normalized path contains the checked string.
	 * Otherwise it returns the first slot with a token whose model is non-empty and matches, or -1
	 * when none does. Any failure while querying the module is wrapped in IllegalStateException.
	 */
	private long findSlotPkcs11() {
		logger.debug(b$a.S(""));
		if(modulePath == null) {
			throw new IllegalStateException(b$a.S(""));
		}
		if(contains(normalize(modulePath), b$a.S(""))) {
			logger.debug(b$a.S(""));
			return 0L;
		}
		
		try {
			PKCS11 pkcs11 = openPkcs11(modulePath, b$a.S(""), null, false);
			// true is passed as the second argument, so only the slots in the returned array are
			// inspected.
			long[] slots = (long[]) getSlotList(pkcs11, true);
			for(long slot : slots) {
				CK_TOKEN_INFO tokenInfo = getTokenInfo(pkcs11, slot);
				String model = stringOf(tokenInfo.model);
				logger.info(b$a.S(""), boxedSlot(slot), model);
				// Slots with an empty model string are skipped before the match test.
				if(StringUtils.isEmpty(model)) {
					continue;
				}
				if(matches(model, b$a.S(""))) {
					return slot;
				}
			}
		} catch(Exception e) {
			throw new IllegalStateException(b$a.S(""), e);
		}
		return -1;
	}
	
	/**
	 * Unlike findSlotPkcs11, it never returns -1 by itself. Its int result comes from the call
	 * site used on the created object, and failures are wrapped in IllegalStateException.
	 */
	private int findSlotJni() {
		logger.debug(b$a.S(""));
		if(modulePath == null) {
			throw new IllegalStateException(b$a.S(""));
		}
		try {
			PKCS11JNI pkcs11;
			if(moduleName == null) {
				pkcs11 = new PKCS11JNI(modulePath);
			} else {
				// Passes 1L as the third argument here, while releaseSlot builds its objects with
				// 0L.
				pkcs11 = new PKCS11JNI(moduleName, modulePath, 1L);
			}
			return slotCount(pkcs11, b$a.S(""));
		} catch(Exception e) {
			throw new IllegalStateException(b$a.S(""), e);
		}
	}
	
	/**
	 * Never throws: a missing module path and any exception are only logged, so g() can call it
	 * from a finally block.
	 */
	private void releaseSlot() {
		logger.info(b$a.S(""));
		if(modulePath == null) {
			logger.error(b$a.S(""));
			return;
		}
		try {
			if(b_2) {
				logger.info(b$a.S(""));
				// Passes null for both middle arguments and true for the flag, unlike the call in
				// findSlotPkcs11.
				PKCS11 pkcs11 = reopenPkcs11(modulePath, null, null, true);
				closeSession(pkcs11, null);
			} else {
				logger.info(b$a.S(""));
				PKCS11JNI pkcs11;
				if(moduleName == null) {
					pkcs11 = new PKCS11JNI(modulePath, 0L);
				} else {
					pkcs11 = new PKCS11JNI(moduleName, modulePath, 0L);
				}
				closeJni(pkcs11);
			}
			logger.info(b$a.S(""));
		} catch(Exception e) {
			logger.error(b$a.S(""), e);
		}
	}
	
	/**
	 * The byte argument is ignored; this constructor only delegates to the private no-argument
	 * one.
	 */
	b(byte unused) {
		this();
	}
	
	// descifra la referencia al método destino y crea el call site
	private static Object bv(Object lookup, Object name, Object type, Object descriptor) {
		// attempts is set to 2 at the start of the first pass, so an exception anywhere in the
		// body continues the loop, ends it and throws BootstrapMethodError. The body never runs
		// twice.
		int attempts = 0;
		while(attempts == 0) {
			MethodHandle handle;
			try {
				attempts = 2;
				int a0 = 0;
				int a1 = 0;
				int b0 = 0;
				int b1 = 0;
				int[] seed = new int[4];
				int keyTries = 0;
				char[] keyChars;
				// The first pass tries to use name as a char array. If that cast fails, the second
				// pass converts it with String.toCharArray.
				while(true) {
					if(keyTries != 0) {
						keyChars = ((String) name).toCharArray();
						break;
					}
					try {
						keyTries = 2;
						keyChars = (char[]) name;
					} catch (Exception e) {
						continue;
					}
					break;
				}
				// Each seed word holds two characters, the odd one in the high 16 bits and the
				// even one in the low 16 bits. The key therefore needs at least eight characters;
				// a shorter key throws and ends in BootstrapMethodError.
				seed[0] = keyChars[1] << 16 | keyChars[0];
				seed[1] = keyChars[3] << 16 | keyChars[2];
				seed[2] = keyChars[5] << 16 | keyChars[4];
				seed[3] = keyChars[7] << 16 | keyChars[6];
				int dataTries = 0;
				char[] data;
				// The same cast-then-convert scheme as for the key. When descriptor is already a
				// char array, that array itself is changed by the loop below.
				while(true) {
					if(dataTries != 0) {
						data = ((String) descriptor).toCharArray();
						break;
					}
					try {
						dataTries += 2;
						data = (char[]) descriptor;
					} catch (Exception e) {
						continue;
					}
					break;
				}
				int length = data.length;
				// The four state words are not reset between blocks. Before each block of eight
				// characters they go through 48 more mixing rounds, so every block depends on all
				// blocks before it.
				for(int i = 0; i < length; i++) {
					if(i % 8 == 0) {
						for(int round = 0; round <= 47; round++) {
							a1 += a0 + (a0 << 6 ^ a0 >> 8) + (seed[round % 4] + round);
							a0 += a1 + (a1 << 6 ^ a1 >> 8) + (seed[round % 4] + round);
							b1 += b0 + (b0 << 6 ^ b0 >> 8) + (seed[round % 4] + round);
							b0 += b1 + (b1 << 6 ^ b1 >> 8) + (seed[round % 4] + round);
						}
					}
					// Each character is XORed with either the high 16 bits of a0 or b0, or the low
					// bits of a1 or b1, and the char cast keeps only 16 bits. Positions 4 to 7
					// reuse the pattern of positions 0 to 3.
					switch (i % 8) {
						case 0: data[i] = (char)(a0 >> 16 ^ data[i]); break;
						case 1: data[i] = (char)(a1 ^ data[i]); break;
						case 2: data[i] = (char)(b0 >> 16 ^ data[i]); break;
						case 3: data[i] = (char)(b1 ^ data[i]); break;
						case 4: data[i] = (char)(a0 >> 16 ^ data[i]); break;
						case 5: data[i] = (char)(a1 ^ data[i]); break;
						case 6: data[i] = (char)(b0 >> 16 ^ data[i]); break;
						case 7: data[i] = (char)(b1 ^ data[i]); break;
						default: break;
					}
				}
				// After decoding, data[1] holds the class name length, and the class name starts
				// at index 2.
				Class clase = Class.forName(new String(data, 2, data[1]));
				MethodHandle mh;
				// 0xB8 is the JVM invokestatic opcode; that value selects findStatic and any other
				// value selects findVirtual. For data[1]=3 and data[5]=4, the method name is chars
				// 6 to 9 and the descriptor runs from index 10 to the end.
				switch(data[0]) {
					case '\u00b8': {
						mh = ((MethodHandles.Lookup) lookup).findStatic(clase,
								new String(data, data[1] + 3, data[data[1] + 2]),
								MethodType.fromMethodDescriptorString(
										new String(data, data[1] + data[data[1] + 2] + 3,
												data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
						break;
					}
					default: {
						mh = ((MethodHandles.Lookup) lookup).findVirtual(clase,
								new String(data, data[1] + 3, data[data[1] + 2]),
								MethodType.fromMethodDescriptorString(
										new String(data, data[1] + data[data[1] + 2] + 3,
												data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
						break;
					}
				}
				// asType adapts the found handle to the requested call site type. A failure here
				// ends the loop like any other exception.
				handle = mh.asType((MethodType) type);
			} catch (Exception e) {
				continue;
			}
			return new ConstantCallSite(handle);
		}
		throw new BootstrapMethodError();
	}

	/**
	 * Every wrapper follows this pattern. It reads its own cell, links and caches on first use,
	 * then invokes the call site's target with invokeExact. A link failure is cached, so every
	 * later call rethrows the same LinkageError.
	 */
	private static Object charsOf(Object o) {
		Linkage linkage = Linkage.cells.get(0);
		if(linkage == null) {
			try {
				// The arguments given to link are the bootstrap handle, a lookup, a name, the call
				// site type and a descriptor. link requires the linked target's type to equal the
				// third of these.
				linkage = Linkage.remember(0, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToObjectType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(0, null, e2);
			}
		}
		try {
			return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	/**
	 * Resolves the bootstrap method once and caches it in cell 1. Reflective failures are
	 * converted into matching LinkageErrors, so the handle or the same error comes back on every
	 * call.
	 */
	private static MethodHandle bootstrap() {
		Linkage linkage = Linkage.cells.get(1);
		if(linkage == null) {
			try {
				linkage =
					Linkage.remember(1, MethodHandles.lookup()
					.findStatic(b.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e2) { linkage = Linkage.remember(1, null, Linkage.failure(e2)); }
			catch (LinkageError e3) { linkage = Linkage.remember(1, null, e3); }
		}
		return (MethodHandle) linkage.get();
	}

	/**
	 * Matches the four-Object signature of bv, which receives the lookup, name, type and
	 * descriptor.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class,
		Object.class,
		Object.class};
		return MethodType.methodType(Object.class, clases);
	}

	/**
	 * With invokeExact, the call site type must match the wrapper's static signature exactly. That
	 * is why each wrapper passes a type built from its own parameter and return types.
	 */
	private static MethodType objectToObjectType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(Object.class, clases);
	}

	/**
	 * Cell 2, type ()b. The target's result is cast back to b for the caller.
	 */
	private static b newInstance() {
		Linkage linkage = Linkage.cells.get(2);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(2, Linkage.link(bootstrap(), MethodHandles.lookup(), "", newInstanceType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(2, null, e2);
			}
		}
		try {
			return (b) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType newInstanceType() {
		Class<?>[] clases = new Class[]{};
		return MethodType.methodType(b.class, clases);
	}

	/**
	 * Cells 3 to 10 each hold their own call site with the same (long)Long type, one per value
	 * used in building the codes table.
	 */
	private static Long boxA(long l) {
		Linkage linkage = Linkage.cells.get(3);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(3, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(3, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	

	private static MethodType longToLongType() {
		Class<?>[] clases = new Class[]{long.class};
		return MethodType.methodType(Long.class, clases);
	}

	private static Long boxB(long l) {
		Linkage linkage = Linkage.cells.get(4);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(4, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(4, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static Long boxC(long l) {
		Linkage linkage = Linkage.cells.get(5);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(5, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(5, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static Long boxD(long l) {
		Linkage linkage = Linkage.cells.get(6);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(6, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(6, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static Long boxE(long l) {
		Linkage linkage = Linkage.cells.get(7);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(7, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(7, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static Long boxF(long l) {
		Linkage linkage = Linkage.cells.get(8);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(8, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(8, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static Long boxG(long l) {
		Linkage linkage = Linkage.cells.get(9);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(9, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(9, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static Long boxH(long l) {
		Linkage linkage = Linkage.cells.get(10);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(10, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(10, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * Cell 11, type (Object)String. b() passes the configuration file here and logs the result.
	 */
	private static String absolutePath(Object o) {
		Linkage linkage = Linkage.cells.get(11);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(11, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(11, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToStringType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(String.class, clases);
	}
	
	/**
	 * Cell 12, type (Object)boolean. b() passes the Matcher here before reading group 1.
	 */
	private static boolean find(Object o) {
		Linkage linkage = Linkage.cells.get(12);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(12, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(12, null, e2);
			}
		}
		try {
			return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToBooleanType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(boolean.class, clases);
	}
	
	private static Matcher matcher(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(13);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(13, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToMatcherType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(13, null, e2);
			}
		}
		try {
			return (Matcher) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToMatcherType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(Matcher.class, clases);
	}
	
	private static Pattern compile(Object o) {
		Linkage linkage = Linkage.cells.get(14);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(14, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToPatternType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(14, null, e2);
			}
		}
		try {
			return (Pattern) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToPatternType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(Pattern.class, clases);
	}
	
	/**
	 * The int argument passes through unboxed; b() passes 1 for the capturing group.
	 */
	private static String group(Object o, int i) {
		Linkage linkage = Linkage.cells.get(15);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(15, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectIntToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(15, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o, i);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectIntToStringType() {
		Class<?>[] clases = new Class[]{Object.class,
		int.class};
		return MethodType.methodType(String.class, clases);
	}

	/**
	 * Cell 16. The codes lookup in b() relies on this producing a key equal to the ones stored
	 * from cells 3, 5, 7 and 9.
	 */
	private static Long boxKey(long l) {
		Linkage linkage = Linkage.cells.get(16);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(16, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(16, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	private static Long boxedValue(long l) {
		Linkage linkage = Linkage.cells.get(17);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(17, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(17, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * Cell 18, type (Object)long. b() uses it to turn the table value back into a primitive slot
	 * number.
	 */
	private static long unbox(Object o) {
		Linkage linkage = Linkage.cells.get(18);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(18, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(18, null, e2);
			}
		}
		try {
			return (long) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToLongType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(long.class, clases);
	}

	private static String toText(Object o) {
		Linkage linkage = Linkage.cells.get(19);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(19, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(19, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	/**
	 * The slot is passed as a primitive long. The StringBuilder returned goes on to toText to
	 * produce the new configuration text.
	 */
	private static StringBuilder appendNumber(Object o, long l) {
		Linkage linkage = Linkage.cells.get(20);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(20, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectLongToStringBuilderType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(20, null, e2);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(o, l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectLongToStringBuilderType() {
		Class<?>[] clases = new Class[]{Object.class,
		long.class};
		return MethodType.methodType(StringBuilder.class, clases);
	}

	private static StringBuilder append(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(21);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(21, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(21, null, e2);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToStringBuilderType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(StringBuilder.class, clases);
	}

	/**
	 * Declared as returning Object. b() casts the result to byte[], so a target returning another
	 * type fails there with ClassCastException.
	 */
	private static Object toBytes(Object o) {
		Linkage linkage = Linkage.cells.get(22);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(22, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToObjectType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(22, null, e2);
			}
		}
		try {
			return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	
	
	/**
	 * Returns the target's int result, which b() ignores.
	 */
	private static int registerProvider(Object o) {
		Linkage linkage = Linkage.cells.get(23);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(23, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(23, null, e2);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	
	private static MethodType objectToIntType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(int.class, clases);
	}
	
	
	private static KeyStore getKeyStore(Object o) {
		Linkage linkage = Linkage.cells.get(24);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(24, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToKeyStoreType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(24, null, e2);
			}
		}
		try {
			return (KeyStore) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToKeyStoreType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(KeyStore.class, clases);
	}
	
	/**
	 * The middle argument is an Object, so the null that b() passes for the stream reaches the
	 * target unchanged.
	 */
	private static void load(Object o, Object c, char[] md) {
		Linkage linkage = Linkage.cells.get(25);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(25, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectObjectCharsToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(25, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o, c, md);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectObjectCharsToVoidType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class,
		char[].class};
		return MethodType.methodType(void.class, clases);
	}
	
	
	/**
	 * Cells 26 and 33 share this type but are linked apart, so b() and checkKey each resolve and
	 * cache their own call site.
	 */
	private static Key keyFor(Object o, Object c, char[] md) {
		Linkage linkage = Linkage.cells.get(26);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(26, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectObjectCharsToKeyType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(26, null, e2);
			}
		}
		try {
			return (Key) ((CallSite) linkage.get()).getTarget().invokeExact(o, c, md);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectObjectCharsToKeyType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class,
		char[].class};
		return MethodType.methodType(Key.class, clases);
	}
	
	
	private static Certificate certificateOf(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(27);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(27, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToCertificateType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(27, null, e2);
			}
		}
		try {
			return (Certificate) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToCertificateType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(Certificate.class, clases);
	}

	/**
	 * Shares the (Object,int)String type with group but uses cell 28. b() passes 16 as the int.
	 */
	private static String toHex(Object o, int i) {
		Linkage linkage = Linkage.cells.get(28);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(28, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectIntToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(28, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o, i);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	private static BigInteger serialOf(Object o) {
		Linkage linkage = Linkage.cells.get(29);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(29, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToBigIntegerType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(29, null, e2);
			}
		}
		try {
			return (BigInteger) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToBigIntegerType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(BigInteger.class, clases);
	}
	
	/**
	 * Declared as returning Object. b() casts the result to X509Certificate[], so a target
	 * returning another array type fails there.
	 */
	private static Object chainOf(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(30);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(30, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToObjectType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(30, null, e2);
			}
		}
		try {
			return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToObjectType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(Object.class, clases);
	}

	/**
	 * The KeyManager array is passed with its exact array type, as invokeExact requires.
	 */
	private static void install(KeyManager[] o) {
		Linkage linkage = Linkage.cells.get(31);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(31, Linkage.link(bootstrap(), MethodHandles.lookup(), "", keyManagersToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(31, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType keyManagersToVoidType() {
		Class<?>[] clases = new Class[]{KeyManager[].class};
		return MethodType.methodType(void.class, clases);
	}
	
	/**
	 * Cell 32. Its result is the filter value that checkKey passes to the status object.
	 */
	private static String resolve(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(32);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(32, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(32, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToStringType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(String.class, clases);
	}
	
	/**
	 * Used only by checkKey. A failure here is caught there and can lead to one reload.
	 */
	private static Key getKey(Object o, Object c, char[] md) {
		Linkage linkage = Linkage.cells.get(33);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(33, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectObjectCharsToKeyType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(33, null, e2);
			}
		}
		try {
			return (Key) ((CallSite) linkage.get()).getTarget().invokeExact(o, c, md);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * Cell 34. checkKey records this result from the caught exception in the status object.
	 */
	private static String messageOf(Object o) {
		Linkage linkage = Linkage.cells.get(34);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(34, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(34, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * Declared without checked exceptions. rethrow still lets any Throwable from the target
	 * propagate out of reload() unchanged.
	 */
	private static void note(Object o) {
		Linkage linkage = Linkage.cells.get(35);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(35, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(35, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	private static MethodType objectToVoidType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(void.class, clases);
	}
	
	/**
	 * Cell 36. listAliases reads every element of the returned Enumeration.
	 */
	private static Enumeration aliases(Object o) {
		Linkage linkage = Linkage.cells.get(36);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(36, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToEnumerationType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(36, null, e2);
			}
		}
		try {
			return (Enumeration) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectToEnumerationType() {
		Class<?>[] clases = new Class[]{Object.class};
		return MethodType.methodType(Enumeration.class, clases);
	}
	
	/**
	 * Cells 37 and 38 have the same type. selectAlias uses the first for every alias and the
	 * second only for the filtered ones.
	 */
	private static Certificate certificateFor(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(37);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(37, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToCertificateType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(37, null, e2);
			}
		}
		try {
			return (Certificate) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	private static Certificate certificateNamed(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(38);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(38, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToCertificateType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(38, null, e2);
			}
		}
		try {
			return (Certificate) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	
	/**
	 * Declares LoginException so that g() can catch it; rethrow passes it on unwrapped.
	 */
	private static void logout(Object o) throws LoginException {
		Linkage linkage = Linkage.cells.get(39);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(39, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(39, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * Cell 40. g() calls it after the logout attempt, whatever the outcome of that attempt.
	 */
	private static void removeProvider(Object o) {
		Linkage linkage = Linkage.cells.get(40);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(40, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(40, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * Cell 41. findSlotPkcs11 checks the normalized module path with it before opening the module.
	 */
	private static boolean contains(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(41);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(41, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(41, null, e2);
			}
		}
		try {
			return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToBooleanType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(boolean.class, clases);
	}

	private static String normalize(Object o) {
		Linkage linkage = Linkage.cells.get(42);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(42, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(42, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	/**
	 * The boolean passes through unboxed. findSlotPkcs11 passes true and casts the result to
	 * long[].
	 */
	private static Object getSlotList(Object o, boolean z) {
		Linkage linkage = Linkage.cells.get(43);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(43, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectBooleanToObjectType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(43, null, e2);
			}
		}
		try {
			return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(o, z);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectBooleanToObjectType() {
		Class<?>[] clases = new Class[]{Object.class,
		boolean.class};
		return MethodType.methodType(Object.class, clases);
	}
	
	
	/**
	 * Cells 44 and 51 share this four-argument type, so the detection and release paths each link
	 * and cache their own call site.
	 */
	private static PKCS11 openPkcs11(Object o, Object c, Object md, boolean z) {
		Linkage linkage = Linkage.cells.get(44);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(44, Linkage.link(bootstrap(), MethodHandles.lookup(), "", pkcs11FactoryType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(44, null, e2);
			}
		}
		try {
			return (PKCS11) ((CallSite) linkage.get()).getTarget().invokeExact(o, c, md, z);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType pkcs11FactoryType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class,
		Object.class,
		boolean.class};
		return MethodType.methodType(PKCS11.class, clases);
	}
	
	
	/**
	 * Takes the char array directly. findSlotPkcs11 passes the model field of the token info.
	 */
	private static String stringOf(char[] c) {
		Linkage linkage = Linkage.cells.get(45);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(45, Linkage.link(bootstrap(), MethodHandles.lookup(), "", charsToStringType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(45, null, e2);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType charsToStringType() {
		Class<?>[] clases = new Class[]{char[].class};
		return MethodType.methodType(String.class, clases);
	}
	
	/**
	 * Cell 46. findSlotPkcs11 calls it once for each slot returned by getSlotList.
	 */
	private static CK_TOKEN_INFO getTokenInfo(Object o, long l) {
		Linkage linkage = Linkage.cells.get(46);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(46, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectLongToTokenInfoType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(46, null, e2);
			}
		}
		try {
			return (CK_TOKEN_INFO) ((CallSite) linkage.get()).getTarget().invokeExact(o, l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType objectLongToTokenInfoType() {
		Class<?>[] clases = new Class[]{Object.class,
		long.class};
		return MethodType.methodType(CK_TOKEN_INFO.class, clases);
	}

	private static Long boxedSlot(long l) {
		Linkage linkage = Linkage.cells.get(47);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(47, Linkage.link(bootstrap(), MethodHandles.lookup(), "", longToLongType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(47, null, e2);
			}
		}
		try {
			return (Long) ((CallSite) linkage.get()).getTarget().invokeExact(l);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	/**
	 * Cell 48. findSlotPkcs11 returns the first slot whose model gives true here.
	 */
	private static boolean matches(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(48);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(48, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(48, null, e2);
			}
		}
		try {
			return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}
	
	
	/**
	 * Its int result is what findSlotJni returns, widened to long in b().
	 */
	private static int slotCount(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(49);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(49, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToIntType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(49, null, e2);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToIntType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(int.class, clases);
	}
	
	
	/**
	 * Cell 50. releaseSlot passes null as the second argument.
	 */
	private static void closeSession(Object o, Object c) {
		Linkage linkage = Linkage.cells.get(50);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(50, Linkage.link(bootstrap(), MethodHandles.lookup(), "", twoObjectsToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(50, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o, c);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	private static MethodType twoObjectsToVoidType() {
		Class<?>[] clases = new Class[]{Object.class,
		Object.class};
		return MethodType.methodType(void.class, clases);
	}
	
	/**
	 * Called only from releaseSlot, with null middle arguments and a true flag.
	 */
	private static PKCS11 reopenPkcs11(Object o, Object c, Object md, boolean z) {
		Linkage linkage = Linkage.cells.get(51);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(51, Linkage.link(bootstrap(), MethodHandles.lookup(), "", pkcs11FactoryType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(51, null, e2);
			}
		}
		try {
			return (PKCS11) ((CallSite) linkage.get()).getTarget().invokeExact(o, c, md, z);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	/**
	 * Cell 52. Used only on the PKCS11JNI release path.
	 */
	private static void closeJni(Object o) {
		Linkage linkage = Linkage.cells.get(52);
		if(linkage == null) {
			try {
				linkage = Linkage.remember(52, Linkage.link(bootstrap(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
			} catch (LinkageError e2) {
				linkage = Linkage.remember(52, null, e2);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(o);
		} catch (Throwable e3) { throw Linkage.rethrow(e3); }
	}

	// caché de los call sites ya enlazados (o del error de enlace)
	private static final class Linkage {
		/**
		 * One cell for each call site or handle above, numbered 0 to 52; an index outside that
		 * range throws IndexOutOfBoundsException. Cells are filled once and never cleared.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(53);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first value stored. A thread that loses the race returns the
		 * winner's entry, so every caller of a cell ends up using the same call site or the same
		 * error.
		 */
		static Linkage remember(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the cached error on every call, so a cell that failed to link keeps failing
		 * without another linking attempt.
		 */
		Object get() {
			if(error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Errors pass through unchanged, and any other Throwable becomes BootstrapMethodError. A
		 * result that is not a CallSite, or whose target type differs from the third argument, is
		 * rejected.
		 */
		static Object link(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if(!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if(!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); }
		}

		/**
		 * Requires a bootstrap with at least two parameters whose first is a Lookup. Its result
		 * passes through MethodHandles.identity for the class given as the third argument, which
		 * checks or converts it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
					.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); }
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the type is chosen by the checks
		 * below, where the last matching one wins and IncompatibleClassChangeError is the default,
		 * and the cause is attached.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if(e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if(e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if(e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if(e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
			// T is inferred as an unchecked type at each call, so any Throwable, checked or not,
			// is thrown without wrapping. The RuntimeException return type lets callers write
			// throw so the compiler accepts the method's end.
			throw (T) e;
		}


	}

}
